/*
 * Checks rules below the screens: the high-score insert, the points per press, line wrapping in
 * TextList and the key state of NokiaGameScreen. The MIDlet is started but no key is pressed; the
 * objects are built or called directly.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RulesTest
{
  @BeforeClass
  public static void start()
  {
    Phone.start();
  }

  @Test
  public void aNewScoreTakesItsRankShiftsTheLowerOnesAndIsCutTo27Bytes()
  {
    // Rank 1 is the second row: William, Popowitsch and Bora Bora move down one and the fifth row
    // drops off; the 30-character name keeps its first 27.
    HighScores.addScore(1, 99999, "abcdefghijklmnopqrstuvwxyz0123", true);
    assertEquals(99999, HighScores.getScore(1));
    assertEquals("abcdefghijklmnopqrstuvwxyz0", HighScores.getName(1));
    assertEquals("Jens", HighScores.getName(0));
    assertEquals("William", HighScores.getName(2));
    assertEquals(1500, HighScores.getScore(2));
    assertEquals("Bora Bora", HighScores.getName(4));

    // At the last rank the new row replaces Bora Bora and leaves the ranks above alone.
    HighScores.addScore(4, 7, "Zed", true);
    assertEquals("Popowitsch", HighScores.getName(3));
    assertEquals("Zed", HighScores.getName(4));
    assertEquals(7, HighScores.getScore(4));
  }

  private static int scoreAfterRightPress(boolean hard, int waited, int before)
  {
    // The field's private members are set so one handleKeys call scores one press, with waited
    // written into inputTimer.
    PlayField field = new PlayField(hard);
    Phone.set(field, "inputSlot", 0);
    Phone.set(field, "inputTimer", waited);
    Phone.set(field, "score", before);
    Phone.set(field, "state", 4);
    field.handleKeys(0, 0);
    return field.getScore();
  }

  @Test
  public void aPressScoresMoreWhenFasterTwiceWhenHardAndUpTo99999()
  {
    assertEquals(20, scoreAfterRightPress(false, 0, 0));
    assertEquals(10, scoreAfterRightPress(false, 1500, 0));
    assertEquals(20, scoreAfterRightPress(true, 1500, 0));
    // 99990 plus 20 would be 100010, so the score is capped at 99999.
    assertEquals(99999, scoreAfterRightPress(false, 0, 99990));
  }

  private static String[] wrap(String text, int width)
  {
    TextList list = new TextList(text, 0, 0, width, 50, 0, 0, false);
    String[] lines = ((String[][])Phone.field(list, "lines"))[0];
    return Arrays.copyOf(lines, (Integer)Phone.field(list, "lineCount"));
  }

  @Test
  public void textBreaksAfterSpacesAndAtNewlinesAndSplitsLongWords()
  {
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    // A line keeps the space it breaks after, so "ab cd " fits a width of "ab cd"; the newline
    // ends "efg".
    assertArrayEquals(new String[] { "ab cd ", "efg", "h" }, wrap("ab cd efg\nh", font.stringWidth("ab cd")));
    assertArrayEquals(new String[] { "abcde", "fgh" }, wrap("abcdefgh", font.stringWidth("abcde")));
  }

  @Test
  public void aKeyIsHeldUntilReleasedAndReportedAsPressedOnce()
  {
    NokiaGameScreen screen = new NokiaGameScreen();
    int fire = screen.getKeyCode(Canvas.FIRE);
    screen.keyPressed(fire);
    screen.keyPressed(fire);
    // Two presses before a take count once and the take clears them, while the key stays held
    // until released.
    assertEquals(1 << Canvas.FIRE, screen.takePressedKeys());
    assertEquals(0, screen.takePressedKeys());
    assertEquals(1 << Canvas.FIRE, screen.getHeldKeys());
    screen.keyReleased(fire);
    screen.keyPressed(Phone.LEFT_SOFT);
    screen.keyPressed('2');
    assertEquals(0x20000000 | 1 << 18, screen.takePressedKeys());
    screen.keyReleased(Phone.LEFT_SOFT);
    assertEquals(1 << 18, screen.getHeldKeys());
  }
}
