import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Nokia canvas that turns raw key codes into held and newly pressed bit masks.
 */
public class NokiaGameScreen extends FullCanvas implements KeyState
{
  private GameController controller;
  private int heldKeys = 0;
  private int pressedKeys = 0;

  public NokiaGameScreen()
  {
    controller = GameLoop.getGame();
  }

  protected void paint(Graphics g)
  {
    controller.paint(g);
  }

  protected void hideNotify()
  {
    // clear all pressed and held key info
    pressedKeys = heldKeys = 0;
  }

  protected void showNotify()
  {
  }

  protected void keyPressed(int code)
  {
    int gameCode = getGameAction(code);
    if(code == -6 || code == -7)
    {
      // left and right soft keys get their own bits
      int mappedCode = (code == -6) ? 0x20000000 : 0x40000000;
      // this key was not held before so raise the press flag
      pressedKeys |= (mappedCode & ~heldKeys);
      // update the held key set
      heldKeys |= mappedCode;
    }
    if(gameCode != 0)
    {
      // this key was not held before so raise the press flag
      pressedKeys |= ((1 << gameCode) & ~heldKeys);
      // update the held key set
      heldKeys |= (1 << gameCode);
    }
    if(code >= '0' && code <= '9')
    {
      // Digits map to bits 16 to 25, for example '3' to bit 19.
      int idx = code - '0' + 16;
      pressedKeys |= ((1 << idx) & ~heldKeys);
      heldKeys |= (1 << idx);
    }
    // The controller gets every key, including ones that set no bit.
    controller.keyEvent(code, gameCode);
  }

  protected void keyReleased(int code)
  {
    int gameCode = getGameAction(code);
    if(gameCode != 0) heldKeys &= ~(1 << gameCode);
    if(code == -6 || code == -7)
    {
      int mappedCode = (code == -6) ? 0x20000000 : 0x40000000;
      heldKeys &= ~(mappedCode);
    }
    if(code >= '0' && code <= '9')
    {
      int idx = code - '0' + 16;
      heldKeys &= ~(1 << idx);
    }
  }

  public int getHeldKeys()
  {
    return heldKeys;
  }

  /**
   * Read-and-clear: each press is reported to exactly one caller.
   */
  public int takePressedKeys()
  {
    int keys = pressedKeys;
    pressedKeys &= ~keys;
    return keys;
  }
}
