/*
 * Callbacks a screen uses to forward painting and keys, switch screens and quit.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

interface GameController
{
  void paint(Graphics graphics);
  void keyEvent(int code, int action);
  void show(Displayable screen);
  void quit();
}
