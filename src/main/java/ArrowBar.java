/*
 * Draws a set of arrow images that are loaded once when the bar is built. Two left-side images sit
 * at a fixed x margin, at y positions set through setPositions. A bottom image is placed below the
 * combined heights of the top and left images. The stored positions can be read back with the
 * getters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArrowBar extends Component
{
  /**
   * Horizontal offset in pixels for both left-side images.
   */
  private final int margin = 8;
  private Image topImage;
  private Image bottomImage;
  private Image leftImage;
  private Image rightImage;
  private Image topLeftImage;
  private Image bottomLeftImage;
  private int topY;
  private int bottomY;

  public ArrowBar()
  {
    topImage = GameUtils.loadImage("/r_ob.png");
    bottomImage = GameUtils.loadImage("/r_un.png");
    leftImage = GameUtils.loadImage("/r_li.png");
    rightImage = GameUtils.loadImage("/r_re.png");
    topLeftImage = GameUtils.loadImage("/l_ob.png");
    bottomLeftImage = GameUtils.loadImage("/l_un.png");
  }

  public void paint(Graphics g)
  {
    // Only the height of the top image is used here, to position the bottom image.
    int topHeight = topImage.getHeight();
    g.drawImage(topLeftImage, margin, topY, Graphics.LEFT|Graphics.TOP);
    g.drawImage(bottomLeftImage, margin, bottomY, Graphics.LEFT|Graphics.TOP);
    // The bottom image sits below the top and left images stacked from y 0.
    g.drawImage(bottomImage, 0, topHeight + leftImage.getHeight(), Graphics.LEFT|Graphics.TOP);
  }

  /**
   * Stores the y coordinates that the next paint uses; both are 0 until this is called.
   */
  public void setPositions(int topY, int bottomY)
  {
    this.topY = topY;
    this.bottomY = bottomY;
  }

  public int getTopY()
  {
    return topY;
  }

  public int getBottomY()
  {
    return bottomY;
  }
}
