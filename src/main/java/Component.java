/*
 * Base for drawable parts; its defaults ignore keys, draw nothing and report -1.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Component
{
  public void handleKeys(int pressed, int held)
  {
  }

  public void paint(Graphics g)
  {
  }

  public int getResult()
  {
    return -1;
  }
}
