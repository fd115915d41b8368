/*
 * Plays rounds through Phone on one MIDlet shared by all tests, each starting from the main menu
 * and leaving for it again so the next test finds the menu. The tests read the field's private
 * state, sequence and timers to check how the sequence grows, how points are scored and when a
 * round ends or stops.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PlayTest
{
  @BeforeClass
  public static void start()
  {
    Phone.startToMenu();
  }

  private static boolean anyPlaying()
  {
    // True if any effect's player is in the STARTED state.
    for(int i=0; i<GameEffects.count; i++) if(Phone.playing(i)) return true;
    return false;
  }

  @Test
  public void easyShowsTheSequenceAndGrowsItByOneStep()
  {
    PlayField field = Phone.play(false);
    Phone.waitFor("a lit slot", () -> Phone.get(field, "litSlot") != -1);
    int first = Phone.get(field, "litSlot");
    assertEquals(first, Phone.turn(field, 0));
    Phone.repeat(field);
    assertEquals(first, Phone.turn(field, 0));
    // Easy keeps the first step and adds one, so a one-step sequence repeated becomes two steps
    // long.
    assertEquals(2, Phone.get(field, "sequenceLength"));
    // One press earns at most 20 points in easy mode.
    assertTrue(field.getScore() > 0 && field.getScore() <= 20);
    Phone.leave();
  }

  @Test
  public void hardDrawsTheSequenceAnewAndDoublesThePoints()
  {
    PlayField field = Phone.play(true);
    Phone.repeat(field);
    // A value no slot has: only a sequence drawn anew replaces it.
    Phone.waitFor("the next round", () -> Phone.get(field, "state") == 0);
    ((int[])Phone.field(field, "sequence"))[0] = 9;
    assertTrue(field.getScore() > 20);
    // A step below 3 proves the 9 was replaced, so hard mode drew the sequence anew.
    assertTrue(Phone.turn(field, 0) < 3);
    Phone.leave();
  }

  @Test
  public void aWrongKeyOrNoKeyEndsTheRound()
  {
    PlayField field = Phone.play(false);
    int expected = Phone.turn(field, 0);
    // (expected + 1) % 3 is always another slot; expected 2 gives key '1'.
    Phone.press('1' + (expected + 1) % 3);
    Phone.waitFor("the wrong answer", () -> Phone.get(field, "state") == 5);
    Phone.waitFor("the expected slot blinking", () -> Phone.get(field, "litSlot") == expected);
    Phone.waitFor("the again overlay", () -> Phone.shows("/nochmal.png"));
    Phone.press(Canvas.LEFT);
    Phone.waitForMenu();

    PlayField next = Phone.play(false);
    Phone.turn(next, 0);
    long waiting = System.currentTimeMillis();
    Phone.waitFor("the time-out", () -> Phone.get(next, "state") == 5);
    // With no key at all the round waits more than 2.5 s before it ends in state 5.
    assertTrue(System.currentTimeMillis() - waiting > 2500);
    Phone.waitFor("the again overlay", () -> Phone.shows("/nochmal.png"));
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForMenu();
  }

  @Test
  public void playingAgainStartsAFreshRoundInTheSameMode()
  {
    PlayField field = Phone.play(true);
    Phone.repeat(field);
    int expected = Phone.turn(field, 0);
    assertTrue(field.getScore() > 0);
    Phone.press('1' + (expected + 1) % 3);
    Phone.waitFor("the again overlay", () -> Phone.shows("/nochmal.png"));
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor("a new round", () -> Phone.get(field, "state") == 1);
    assertFalse(Phone.shows("/nochmal.png"));
    // Playing again reuses the same field, with score 0, a one-step sequence and hard mode kept.
    assertSame(field, Phone.sprite(PlayField.class));
    assertEquals(0, field.getScore());
    assertEquals(1, Phone.get(field, "sequenceLength"));
    assertEquals(true, Phone.field(field, "hardMode"));
    Phone.leave();
  }

  @Test
  public void thePauseOverlayStopsTheSoundAndContinuesWhereTheRoundStood()
  {
    PlayField field = Phone.play(false);
    Phone.waitFor("a lit slot", () -> Phone.get(field, "litSlot") != -1);
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitFor("the pause overlay", () -> Phone.shows("/weiter.png"));
    assertFalse(anyPlaying());
    // While the overlay shows, stateTimer stays the same across 500 ms.
    int timer = Phone.get(field, "stateTimer");
    GameUtils.sleep(500);
    assertEquals(timer, Phone.get(field, "stateTimer"));
    Phone.press(Phone.RIGHT_SOFT);
    assertFalse(Phone.shows("/weiter.png"));
    assertSame(field, Phone.sprite(PlayField.class));
    Phone.turn(field, 0);
    Phone.leave();
  }

  @Test
  public void theLoopStopsWhileTheMidletIsPausedAndGoesOnAfterwards() throws Exception
  {
    PlayField field = Phone.play(false);
    Phone.turn(field, 0);
    MIDletBridge.getMIDletAccess().pauseApp();
    int timer = Phone.get(field, "inputTimer");
    GameUtils.sleep(500);
    // pauseApp stops the loop, so inputTimer does not move; after startApp it changes again.
    assertEquals(timer, Phone.get(field, "inputTimer"));
    MIDletBridge.getMIDletAccess().startApp();
    Phone.press(Canvas.UP);
    Phone.waitFor("the loop", () -> Phone.get(field, "inputTimer") != timer);
    Phone.leave();
  }
}
