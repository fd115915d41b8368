/*
 * Keeps a five-entry high-score table in one 160-byte buffer, mirrored as record 1 of the "Score"
 * record store. Each slot is 32 bytes: the score in four 7-bit groups, a name-length byte and up
 * to 27 name bytes. The getters load the buffer once, and addScore shifts lower slots down and can
 * save at once. An empty store is first seeded with default entries.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores
{
  private static RecordStore store = null;
  private static int openCount = 0;
  private static boolean loaded = false;
  private static byte[] buffer = new byte[5 * 8 * 4];
  private static final String[] defaultNames =
    { "Jens", "William", "Popowitsch", "Bora Bora", "Nasi" };
  private static final int[] defaultScores =
    { 2000, 1500, 1000, 500, 100 };

  public static int getScore(int slot)
  {
    // A slot starts at slot * 32, so slot 2 begins at byte 64.
    int offset = slot * 8 * 4;
    loadBuffer();
    // Rebuilds the score from its 7-bit groups, most significant first; for example, bytes 0, 0,
    // 15, 40 give 15*128+40 = 1960.
    return (buffer[offset + 0] << 21)
      | (buffer[offset + 1] << 14)
      | (buffer[offset + 2] << 7)
      | buffer[offset + 3];
  }

  public static String getName(int slot)
  {
    int offset = slot * 8 * 4;
    loadBuffer();
    // A zero length byte yields an empty name.
    return (buffer[offset + 4] != 0)
      ? new String(buffer, offset + 5, buffer[offset + 4]) : new String("");
  }

  public static void addScore(int slot, int score, String name, boolean save)
  {
    int offset = slot * 8 * 4;
    // Moves slots slot..3 down one place and drops slot 4; for slot 1 this copies 3*32 = 96 bytes
    // from offset 32 to offset 64.
    System.arraycopy(buffer, offset, buffer, offset + 8 * 4, (5 - slot - 1) * 8 * 4);
    // Each byte holds 7 bits, so only the low 28 bits of the score are kept and every stored byte
    // stays non-negative.
    buffer[offset + 0] = (byte)((score >> 21) & 0x7F);
    buffer[offset + 1] = (byte)((score >> 14) & 0x7F);
    buffer[offset + 2] = (byte)((score >> 7) & 0x7F);
    buffer[offset + 3] = (byte)(score & 0x7F);
    byte[] nameBytes = name.getBytes();
    // Names longer than 27 bytes are cut to 27, so the entry fits its 32-byte slot after the score
    // and length byte.
    int length = (nameBytes.length > (8 * 4 - 5)) ? (8 * 4 - 5) : nameBytes.length;
    buffer[offset + 4] = (byte)length;
    for(int i=0; i<length; i++)
    {
      buffer[offset + 5 + i] = nameBytes[i];
    }
    
    if(save) saveBuffer();
  }

  private static void openStore() throws RecordStoreException
  {
    // openCount tracks nested opens, so the store is closed only when the outermost caller closes
    // it.
    openCount++;
    if(store == null)
    {
      store = RecordStore.openRecordStore("Score", true);
    }
    // A new store gets one zeroed record, which is record id 1, and then the five defaults. Only
    // the last addScore saves. Its nested open sees one record and skips seeding.
    if(store.getNumRecords() == 0)
    {
      for(int i=0; i<buffer.length; i++) buffer[i] = 0;
      store.addRecord(buffer, 0, buffer.length);
      for(int i=0; i<4; i++)
      {
        addScore(i, defaultScores[i], defaultNames[i], false);
      }
      addScore(4, defaultScores[4], defaultNames[4], true);
    }
  }

  private static void closeStore() throws RecordStoreException
  {
    openCount--;
    if(openCount == 0 && store != null)
    {
      store.closeRecordStore();
      store = null;
    }
  }

  private static void saveBuffer()
  {
    try
    {
      try
      {
        openStore();
        store.setRecord(1, buffer, 0, buffer.length);
      }
      finally
      {
        // Runs even when setRecord fails, keeping openCount balanced with the open.
        closeStore();
      }
    }
    catch(RecordStoreException ex) {}
  }

  private static void loadBuffer()
  {
    // loaded is set only after a successful read, so a failed load is retried on the next getter
    // call.
    if(loaded) return;
    try
    {
      try
      {
        openStore();
        store.getRecord(1, buffer, 0);
      }
      finally
      {
        closeStore();
      }
    }
    catch(RecordStoreException ex)
    {
      return;
    }
    loaded = true;
  }
}
