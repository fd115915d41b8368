/**
 * Sound-effect base whose operations do nothing. enumCounter numbers the effect indices 0 to 4 in
 * declaration order, which leaves count at 5.
 */
class GameEffects
{
  private static int enumCounter = 0;
  public static final int jingleIndex = enumCounter++;
  public static final int falschIndex = enumCounter++;
  public static final int feld1Index = enumCounter++;
  public static final int feld2Index = enumCounter++;
  public static final int feld3Index = enumCounter++;
  public static final int count = enumCounter;

  public GameEffects()
  {
  }

  public void stopAll() {}
  public void mute() {}
  public void play(int index) {}
}
