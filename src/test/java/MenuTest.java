/*
 * Drives the main menu and its text screens by key presses through Phone, on one MIDlet started in
 * start() and shared by every test in the class. Each test ends back on the main menu, since the
 * next test begins there and pick counts its DOWN presses from the highlighted entry.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest
{
  /**
   * Milliseconds from the key that skips the splash to the menu, measured once before any test
   * runs.
   */
  private static long keyToMenu;

  @BeforeClass
  public static void start()
  {
    keyToMenu = Phone.startToMenu();
  }

  /**
   * One column of the list's private lines table; the high-score asserts show column 0 holds
   * ranks, 1 names and 2 scores.
   */
  private static String[] lines(TextList list, int column)
  {
    return ((String[][])Phone.field(list, "lines"))[column];
  }

  @Test
  public void aKeyCutsTheSplashShort()
  {
    // Without a key the splash alone stays 5 s.
    assertTrue("menu after " + keyToMenu + " ms", keyToMenu < 5000);
  }

  @Test
  public void upAndDownMoveTheHighlightAndFireOrRightPick()
  {
    Phone.press(Canvas.DOWN);
    assertTrue(Phone.shows("/m_highscore.png"));
    Phone.press(Canvas.UP);
    assertTrue(Phone.shows("/m_start.png"));
    Phone.press(Canvas.FIRE);
    Phone.waitFor("the class menu", () -> Phone.shows("/b_business.png"));
    // LEFT backs out of the class menu, RIGHT enters it as FIRE does, and the left soft key backs
    // out too.
    Phone.press(Canvas.LEFT);
    Phone.waitForMenu();
    Phone.press(Canvas.RIGHT);
    Phone.waitFor("the class menu", () -> Phone.shows("/b_business.png"));
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForMenu();
  }

  @Test
  public void aMenuThatWaitsPausedInItsFirstFrameMovesOneEntryPerKey()
  {
    // As a menu built while the screen is hidden does: the loop hands the keys to every sprite.
    MIDletBridge.getMIDletAccess().pauseApp();
    GameUtils.sleep(250);
    Phone.set(Phone.field(GameLoop.getGame(), "game"), "state", -1);
    Phone.press(Canvas.DOWN);
    assertTrue(Phone.shows("/m_highscore.png"));
    // Moves the highlight back to the first entry for the tests that follow.
    Phone.press(Canvas.UP);
  }

  @Test
  public void theHighScoreTableShowsFiveRanksAndGoesBack()
  {
    Phone.pick(1);
    TextList table = Phone.waitForText("/highscore.png");
    assertEquals("1.", lines(table, 0)[0]);
    assertEquals("Jens", lines(table, 1)[0]);
    assertEquals("2000", lines(table, 2)[0]);
    assertEquals("Nasi", lines(table, 1)[4]);
    assertEquals("100", lines(table, 2)[4]);
    Phone.press(Canvas.FIRE);
    Phone.waitForMenu();
    Phone.pick(1);
    Phone.waitForText("/highscore.png");
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForMenu();
  }

  @Test
  public void helpShowsTheWrappedTextAndScrolls()
  {
    Phone.pick(3);
    TextList help = Phone.waitForText("/anleitung.png");
    assertTrue(lines(help, 0)[0].startsWith("Stellen Sie"));
    assertTrue((Integer)Phone.field(help, "lineCount") > 10);
    // Each DOWN adds one to scrollOffset and each UP takes one off, so two downs give 2 and one up
    // gives 1.
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.DOWN);
    assertEquals(2, Phone.field(help, "scrollOffset"));
    Phone.press(Canvas.UP);
    assertEquals(1, Phone.field(help, "scrollOffset"));
    Phone.press(Canvas.LEFT);
    Phone.waitForMenu();
  }

  @Test
  public void infoShowsTheVersionFromTheDescriptor() throws Exception
  {
    String jad = new String(Files.readAllBytes(Paths.get("target/Beamer.jad")), "UTF-8");
    // (?s) lets .* run across line breaks, so the whole descriptor is replaced by the text after
    // the MIDlet-Version key and its spaces, up to the line end.
    String version = jad.replaceAll("(?s).*MIDlet-Version: *([^\\r\\n]*).*", "$1");
    Phone.pick(4);
    String text = String.join("\n", lines(Phone.waitForText("/info.png"), 0));
    assertTrue(text, text.contains("Version:  " + version + "\n"));
    Phone.press(Canvas.FIRE);
    Phone.waitForMenu();
  }
}
