/*
 * Checks the sound setting through the menu, the store and the effects players, on one MIDlet
 * shared by all tests in the class.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SoundTest
{
  @BeforeClass
  public static void start()
  {
    Phone.startToMenu();
  }

  @Test
  public void theMenuEntryFlipsTheSettingTheIconAndTheEffects()
  {
    assertTrue(Phone.shows("/sound_an.png"));
    Phone.pick(2);
    Phone.waitFor("the sound off icon", () -> Phone.shows("/sound_aus.png"));
    GameLoop.getEffects().play(GameEffects.feld1Index);
    // With the setting off, play does not start the player.
    assertFalse(Phone.playing(GameEffects.feld1Index));

    Phone.pick(2);
    Phone.waitFor("the sound on icon", () -> Phone.shows("/sound_an.png"));
    GameLoop.getEffects().play(GameEffects.feld1Index);
    assertTrue(Phone.playing(GameEffects.feld1Index));
    // stopAll leaves no player running for the tests after.
    GameLoop.getEffects().stopAll();
  }

  /** Drops the cached setting, as a restart does. */
  private static void forget(boolean cached)
  {
    // cached is set opposite to what was stored, so isEnabled gives the right answer only by
    // reading the store again.
    Phone.set(SoundSettings.class, "enabledLoaded", false);
    Phone.set(SoundSettings.class, "enabled", cached);
  }

  @Test
  public void theSettingIsReadBackFromTheStore()
  {
    SoundSettings.setEnabled(false);
    forget(true);
    assertFalse(SoundSettings.isEnabled());
    SoundSettings.setEnabled(true);
    forget(false);
    assertTrue(SoundSettings.isEnabled());
  }

  @Test
  public void aToneIsCutOffByTheWrongAnswerSoundButNotByTheJingle()
  {
    assertEquals(true, Phone.field(GameLoop.getEffects(), "ready"));
    GameLoop.getEffects().play(GameEffects.feld2Index);
    GameLoop.getEffects().play(GameEffects.jingleIndex);
    assertTrue(Phone.playing(GameEffects.feld2Index));
    // The jingle does not start while a tone plays, but the wrong-answer sound stops the tone and
    // plays.
    assertFalse(Phone.playing(GameEffects.jingleIndex));
    GameLoop.getEffects().play(GameEffects.falschIndex);
    assertFalse(Phone.playing(GameEffects.feld2Index));
    assertTrue(Phone.playing(GameEffects.falschIndex));
    GameLoop.getEffects().stopAll();
  }
}
