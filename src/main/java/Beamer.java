/*
 * Entry point that builds the sound effects and the screen by trying class names in order, then
 * preloads sound settings and high scores. On the first start it creates and starts the game loop.
 * It also acts as the controller that the screen forwards paint and key events to, passing them on
 * once the loop exists. Pause, destroy and quit are routed to the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Beamer extends MIDlet implements GameController
{
  private Canvas canvas;
  private GameEffects effects;
  private GameLoop game = null;
  /**
   * Tried in order by newInstanceOf, so the first class that loads and instantiates wins and
   * earlier entries take precedence.
   */
  private static final String[] effectClassNames = { "MotoGameEffects", "MMAPIGameEffects", "NokiaGameEffects" };
  private static final String[] screenClassNames = { "MIDP20GameScreen", "NokiaGameScreen", "GameScreen" };

  public Beamer()
  {
    // Registered first, because a screen such as NokiaGameScreen reads the controller through
    // GameLoop.getGame() in its own constructor.
    GameLoop.setGame(this);
    effects = (GameEffects)GameUtils.newInstanceOf(effectClassNames);
    canvas = (Canvas)GameUtils.newInstanceOf(screenClassNames);

    // force sound settings to be loaded
    SoundSettings.isEnabled();
    SoundSettings.load();
    // force highscores to be loaded
    HighScores.getScore(0);
  }

  protected void startApp()
  {
    // No current screen means this is the first start, so the loop is created; a later startApp
    // only shows the canvas again.
    if(Display.getDisplay(this).getCurrent() == null)
    {
      game = new GameLoop(canvas, effects);
      Display.getDisplay(this).setCurrent(canvas);
      game.start();
    }
    else
    {
      Display.getDisplay(this).setCurrent(canvas);
    }
  }

  protected void pauseApp()
  {
    // game stays null until the first startApp, so lifecycle, key and paint calls made before that
    // are ignored.
    if(game != null) game.pause();
  }

  protected void destroyApp(boolean unconditional)
  {
    if(game != null) game.stop();
  }

  public void quit()
  {
    // Stops the loop first, then tells the platform the application has ended.
    destroyApp(false);
    notifyDestroyed();
  }

  public void show(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
  }

  public void keyEvent(int code, int action)
  {
    if(game != null) game.handleInput(code, action);
  }

  public void paint(Graphics graphics)
  {
    if(game != null) game.paint(graphics);
  }
}
