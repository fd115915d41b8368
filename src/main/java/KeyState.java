/**
 * Key bitmasks a screen exposes: the keys held now, and presses that are taken once.
 */
public interface KeyState
{
  public int getHeldKeys();
  public int takePressedKeys();
}
