/*
 * Times one start without any key: the sheet's first short must equal the number of cached images,
 * loading must be past 90, and the menu must come only after more than 5 s with its first entry
 * highlighted.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void loadsTheSheetShowsTheSplashAndReachesTheMenuByWaiting() throws Exception
  {
    long started = System.currentTimeMillis();
    Phone.start();
    assertNotNull(GameUtils.loadImage("/loader.png"));
    DataInputStream sheet = new DataInputStream(getClass().getResourceAsStream("/gfx.set"));
    assertEquals(sheet.readShort(), ((Hashtable)Phone.field(GameUtils.class, "imageCache")).size());
    assertTrue((Integer)Phone.field(Phone.field(GameLoop.getGame(), "game"), "loadProgress") > 90);
    Phone.waitForMenu();
    assertTrue(System.currentTimeMillis() - started > 5000);
    assertTrue(Phone.shows("/m_start.png"));
  }
}
