import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts Beamer in MicroEmulator's headless mode, as the start command does, presses keys on its
 * screen and reads what the screen shows. Each test class runs in a JVM of its own.
 */
class Phone
{
  /**
   * Raw key codes of the soft keys; being negative, press sends them unchanged.
   */
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;

  /** The classes come from the test's class path in place of the MIDlet jar, so the test reaches them. */
  static void start()
  {
    // The memory record store starts empty in each JVM, so every test class sees the starting
    // table and settings; 176 by 208 is the screen size.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
      "--resizableDevice", "176", "208", "--propertiesjad", "target/Beamer.jad", "Beamer" });
    waitFor("the splash", () -> shows("/splash.png"));
  }

  /** Starts the game and skips the splash with a key; returns the milliseconds from key to menu. */
  static long startToMenu()
  {
    start();
    GameUtils.sleep(700);
    long pressed = System.currentTimeMillis();
    press(Canvas.FIRE);
    waitForMenu();
    // Timed from the key, so the 700 ms on the splash are not counted.
    return System.currentTimeMillis() - pressed;
  }

  static void waitForMenu()
  {
    // The menu is known by its sound icon, whichever the setting.
    waitFor("the main menu", () -> shows("/sound_an.png") || shows("/sound_aus.png"));
  }

  /** Waits for a text screen (table, help, info) with its title image, and returns its list. */
  static TextList waitForText(String title)
  {
    // Both must hold together, so the list returned is never null.
    waitFor(title, () -> shows(title) && sprite(TextList.class) != null);
    return sprite(TextList.class);
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** Presses a key: a game action such as Canvas.FIRE, a soft key or a digit such as '1'. */
  static void press(int key)
  {
    // Values 1 to 47 are game actions such as Canvas.FIRE (8) and become the device's key code;
    // digits ('0' is 48) and negative soft key codes pass unchanged.
    int code = (key > 0 && key < '0') ? GameLoop.getCanvas().getKeyCode(key) : key;
    display().keyPressed(code);
    display().keyReleased(code);
    // Gives the game loop time to see the press before the next key.
    GameUtils.sleep(250);
  }

  /** Picks entry index of the main menu. */
  static void pick(int index)
  {
    // Counts from the first entry, so the highlight must be there.
    for(int i=0; i<index; i++) press(Canvas.DOWN);
    press(Canvas.FIRE);
  }

  /** True while the player of the effect is playing. */
  static boolean playing(int index)
  {
    Player player = ((Player[])field(GameLoop.getEffects(), "players"))[index];
    return player.getState() == Player.STARTED;
  }

  /** Starts a round from the main menu: easy ("Business") or hard ("Economy"). */
  static PlayField play(boolean hard)
  {
    pick(0);
    waitFor("the class menu", () -> shows("/b_business.png"));
    if(hard) press(Canvas.DOWN);
    press(Canvas.FIRE);
    waitFor("the field", () -> sprite(PlayField.class) != null);
    return sprite(PlayField.class);
  }

  static int get(PlayField field, String name)
  {
    return (Integer)field(field, name);
  }

  /** Waits for the player's turn at step index, and returns the slot expected there. */
  static int turn(PlayField field, int index)
  {
    waitFor("the player's turn", () -> get(field, "state") == 2 && get(field, "sequenceIndex") == index);
    return ((int[])field(field, "sequence"))[index];
  }

  /** Repeats the whole sequence shown. */
  static void repeat(PlayField field)
  {
    press('1' + turn(field, 0));
    // Each key waits for its step's turn, so no key comes while the sequence is still being shown.
    for(int i=1; i<get(field, "sequenceLength"); i++) press('1' + turn(field, i));
  }

  /** Leaves a round through the pause overlay's other choice. */
  static void leave()
  {
    press(LEFT_SOFT);
    waitFor("the pause overlay", () -> shows("/weiter.png"));
    press(Canvas.LEFT);
    waitForMenu();
  }

  static void waitFor(String what, BooleanSupplier condition)
  {
    // After 15 s the assertion fails, naming what was awaited.
    long end = System.currentTimeMillis() + 15000;
    while(!condition.getAsBoolean())
    {
      assertTrue("waited for " + what, System.currentTimeMillis() < end);
      GameUtils.sleep(50);
    }
  }

  /** True when a painted sprite, or the highlighted row of a menu, draws the image. */
  static boolean shows(String imageName)
  {
    // Compared by identity, so this relies on loadImage giving the same cached object for a name;
    // an image that does not load counts as not shown.
    Object image = GameUtils.loadImage(imageName);
    if(image == null) return false;
    Component[] sprites = (Component[])field(GameLoop.class, "sprites");
    for(int i=0; i<sprites.length; i++)
    {
      if(sprites[i] instanceof ImageSprite && field(sprites[i], "image") == image) return true;
      if(sprites[i] instanceof ImageMenu)
      {
        // For a menu only the highlighted row counts, so this tells which entry is selected; cells
        // of a row may be null.
        Component[] row = ((Component[][])field(sprites[i], "children"))[(Integer)field(sprites[i], "selected")];
        for(int j=0; j<row.length; j++)
        {
          if(row[j] != null && field(row[j], "image") == image) return true;
        }
      }
    }
    return false;
  }

  /** The sprite of the given class on the screen, or null. */
  static <T> T sprite(Class<T> type)
  {
    Component[] sprites = (Component[])field(GameLoop.class, "sprites");
    for(int i=0; i<sprites.length; i++)
    {
      if(type.isInstance(sprites[i])) return type.cast(sprites[i]);
    }
    return null;
  }

  static void set(Object owner, String name, Object value)
  {
    try
    {
      declared(owner, name).set(owner, value);
    }
    catch(ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  /** Reads a field the game keeps to itself; owner is the object, or the class for a static. */
  static Object field(Object owner, String name)
  {
    try
    {
      return declared(owner, name).get(owner);
    }
    catch(ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  private static Field declared(Object owner, String name) throws NoSuchFieldException
  {
    // Only fields declared on the class itself are found; an inherited one fails the test.
    Class type = owner instanceof Class ? (Class)owner : owner.getClass();
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
