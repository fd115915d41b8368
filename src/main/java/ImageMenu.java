/*
 * A vertical menu that draws a highlight image at the selected row, along with that row's optional
 * child components. handleKeys moves the selection with up and down. It sets result to an item
 * number or to the left or right action. getResult reports 0 until a key has set it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageMenu extends Component
{
  private Image image;
  private int itemCount;
  private Component[][] children;
  private int selected;
  private int firstIndex;
  private int originX;
  private int originY;
  private int rowHeight;
  private int selectableCount;
  private int result = 0;
  private int leftAction;
  private int rightAction;

  public ImageMenu(
    String imageName,
    int originX, int originY,
    int rowHeight, int itemCount,
    int selectableCount, int firstIndex,
    int leftAction, int rightAction,
    int selected, Component[][] children)
  {
    image = GameUtils.loadImage(imageName);
    this.originX = originX;
    this.originY = originY;
    this.rowHeight = rowHeight;
    this.itemCount = itemCount;
    this.firstIndex = firstIndex;
    this.selected = selected;
    this.children = children;
    this.selectableCount = selectableCount;
    this.leftAction = leftAction;
    this.rightAction = rightAction;

    ((KeyState)GameLoop.getCanvas()).takePressedKeys();
  }

  public int getResult()
  {
    return result;
  }

  public void handleKeys(int pressed, int held)
  {
    // Bits are 1 << the MIDP game action: 0x2 up, 0x40 down, 0x4 left, 0x20 right and 0x100 fire.
    // Only the first matching branch acts on each call.
    if((pressed & 0x2) != 0 && selected > 0)
    {
      selected--;
    }
    else if((pressed & 0x40) != 0 && selected < itemCount-1)
    {
      selected++;
    }
    else if(selected < selectableCount && (
      ((pressed & 0x100) != 0)
      || ((pressed & 0x4) != 0 && leftAction == -1)
      || ((pressed & 0x20) != 0 && rightAction == -1)))
    {
      // With firstIndex 10 and row 2 selected, the result is 12.
      result = firstIndex + selected;
    }
    else if((pressed & 0x20000000) != 0 || (pressed & 0x4) != 0)
    {
      // Reached by the left soft key, or by the left arrow when it did not choose an item; on a
      // non-selectable row this can set result to -1.
      result = leftAction;
    }
    else if((pressed & 0x40000000) != 0 || (pressed & 0x20) != 0)
    {
      result = rightAction;
    }
  }

  public void paint(Graphics g)
  {
    // The highlight moves rowHeight pixels down for each row below originY.
    g.drawImage(
      image, originX, originY + selected * rowHeight,
      Graphics.LEFT | Graphics.TOP);
    if(children != null)
    {
      // When children is given, every row up to itemCount-1 needs a non-null array, since it is
      // indexed by selected.
      for(int i=0; i<children[selected].length; i++)
      {
        if(children[selected][i] != null) children[selected][i].paint(g);
      }
    }
  }
}
