/*
 * Static helpers for loading images through a name-keyed cache, reading packed image sheets,
 * drawing random numbers, sleeping and creating an object from the first class in a list that
 * works. loadSheet fills the cache that loadImage checks first, so images from a sheet are found
 * by name without reading separate resource files.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Image;

public abstract class GameUtils
{
  private static GameUtils instance = null;
  private static String[] toolClassNames =
    { "MIDP20Tools", "NokiaTools", "GenericTools" };
  private static Hashtable imageCache = new Hashtable();
  private static Random random = new Random();

  public static void readFully(DataInputStream stream, byte[] buffer, int length)
    throws IOException
  {
    int offset = 0;
    int read;
    do
    {
      // Loops because a single read may return fewer bytes than asked. It stops once length bytes
      // have arrived or the stream ends, leaving the rest of the buffer untouched.
      read = stream.read(buffer, offset, length);
      if(read != -1)
      {
        offset += read;
        length -= read;
      }
    }
    while(length > 0 && read != -1);
  }

  public static Image loadImage(String name)
  {
    Image result = (Image)imageCache.get(name);
    // On a cache miss the image is loaded from the resource but not added to the cache; a failed
    // load returns null.
    if(result == null)
    {
      try
      {
        result = Image.createImage(name);
      }
      catch(IOException ex) {}
    }
    return result;
  }

  public static void cacheImage(String name, Image image)
  {
    imageCache.put(name, image);
  }

  public static void loadSheet(String sheetName, GameLoop game)
  {
    DataInputStream input = new DataInputStream(
      game.getClass().getResourceAsStream(sheetName));
    try
    {
      // Sheet layout: a short image count, then a short size for the shared buffer, then for each
      // image a UTF name, a short byte length and that many bytes.
      short imageCount = input.readShort();
      byte[] buffer = new byte[input.readShort()];
      for(int i=0; i<imageCount; i++)
      {
        String imageName = input.readUTF();
        short imageLength = input.readShort();
        readFully(input, buffer, imageLength);
        cacheImage(imageName, Image.createImage(buffer, 0, imageLength));
        // Progress is reported after each image as i*100/imageCount, so 4 images report 0, 25, 50
        // and 75.
        game.setLoadProgress(i * 100 / imageCount);
      }
    }
    catch(Exception e) {}
    // Any read error ends loading early while keeping the images already cached; the stream is
    // closed either way.
    try
    {
      input.close();
    }
    catch(Exception e) {}
  }

  public static int randomRange(int rangeStart, int rangeEnd)
  {
    // Both ends are inclusive: randomRange(1, 3) computes |n| % 3 + 1, giving 1, 2 or 3.
    return Math.abs(random.nextInt()) % (rangeEnd - rangeStart + 1) + rangeStart;
  }

  public static void sleep(int milliseconds)
  {
    try
    {
      if(milliseconds > 0) Thread.sleep(milliseconds);
    }
    catch(InterruptedException e) {}
  }

  static Object newInstanceOf(String[] classNames)
  {
    int idx = 0;
    while(idx < classNames.length)
    {
      try
      {
        // Any failure, such as a missing or non-instantiable class, moves on to the next name;
        // null is returned when none works.
        return Class.forName(classNames[idx]).newInstance();
      }
      catch(Exception e) {}
      idx++;
    }
    return null;
  }
}
