/*
 * Ends an easy round with a wrong first press after forcing the score to 1234, enters a name in
 * the form that follows, and checks the new row at rank 3 and that the stored table survives a
 * cleared cache.
 */
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NameFormTest
{
  @Test
  public void aHighScoreTakesTheNameAndItsRankAndTheTableIsKept()
  {
    Phone.startToMenu();
    PlayField field = Phone.play(false);
    int expected = Phone.turn(field, 0);
    // A score that beats third place.
    Phone.set(field, "score", 1234);
    // Keys '1' to '3' stand for slots 0 to 2, so this is always a wrong slot: expected 2 gives key
    // '1'.
    Phone.press('1' + (expected + 1) % 3);
    Phone.waitFor("the name form", () -> Phone.display().getCurrent() instanceof NameInputForm);
    assertEquals(true, Phone.field(Phone.field(GameLoop.getGame(), "game"), "paused"));
    NameInputForm form = (NameInputForm)Phone.display().getCurrent();
    form.nameField.setString("Ann");
    form.commandAction(null, form);

    String[][] table = (String[][])Phone.field(Phone.waitForText("/highscore.png"), "lines");
    assertArrayEquals(new String[] { "Jens", "William", "Ann", "Popowitsch", "Bora Bora" }, table[1]);
    assertArrayEquals(new String[] { "2000", "1500", "1234", "1000", "500" }, table[2]);

    // A restart reads the table from the store.
    Arrays.fill((byte[])Phone.field(HighScores.class, "buffer"), (byte)0);
    Phone.set(HighScores.class, "loaded", false);
    assertEquals("Ann", HighScores.getName(2));
    assertEquals(1234, HighScores.getScore(2));
  }
}
