/*
 * Picks the sixth main-menu entry, waits past the teaser's start, and checks that a key ends the
 * MIDlet and leaves its game without a loop thread.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNull;

public class QuitTest
{
  @Test
  public void theTeaserEndsTheMidletOnAKey()
  {
    Phone.startToMenu();
    Beamer midlet = (Beamer)GameLoop.getGame();
    Phone.pick(5);
    Phone.waitFor("the teaser", () -> Phone.shows("/teaser.png"));
    GameUtils.sleep(700);
    Phone.press(Canvas.FIRE);
    Phone.waitFor("the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNull(Phone.field(Phone.field(midlet, "game"), "loopThread"));
  }
}
