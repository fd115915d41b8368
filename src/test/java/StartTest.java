import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void loadsTheSheetShowsTheSplashAndReachesTheMenuByWaiting()
  {
    long started = System.currentTimeMillis();
    Phone.start();
    Phone.waitForMenu();
    assertTrue(System.currentTimeMillis() - started > 5000);
    assertTrue(Phone.shows("/m_start.png"));
  }
}
