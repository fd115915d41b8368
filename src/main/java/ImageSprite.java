/*
 * Component that draws one image, loaded by name when built, with its top-left corner at a fixed
 * position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite extends Component
{
  private int posX;
  private int posY;
  private Image image;

  public ImageSprite(String imageName, int posX, int posY)
  {
    image = GameUtils.loadImage(imageName);
    this.posX = posX;
    this.posY = posY;
  }

  public void paint(Graphics g)
  {
    g.drawImage(image, posX, posY, Graphics.LEFT | Graphics.TOP);
  }
}
