/**
 * GameUtils subclass holding a table of right-angle rotations, from 0 to 270 degrees.
 */
public class NokiaTools extends GameUtils
{
  private static int[] rotationAngles = { 0, 90, 180, 270 };
}
