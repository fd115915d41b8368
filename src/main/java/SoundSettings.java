/*
 * Stores two boolean settings in the record store "Settings" as records 1 and 2, each one byte,
 * 'T' or 'F', and caches each after its first successful read. getFirstFlag and isEnabled read
 * lazily through readFlag, while setEnabled writes through writeFlag and updates the cache. Each
 * read or write opens the store, creates both records set to 'T' when the store is empty, and
 * closes it again.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SoundSettings {
    // 'F' and 'T' bytes; a record holds one of them
    private static final byte[] recordValues = { 70, 84 };
    /**
     * Non-null only between openStore and closeStore.
     */
    private static RecordStore store = null;
    private static boolean firstFlag;
    private static boolean enabled;
    /**
     * Set only after a successful read, so a failed read is tried again on the next call.
     */
    private static boolean firstLoaded = false;
    private static boolean enabledLoaded = false;

    public static boolean getFirstFlag() {
        if (!firstLoaded) {
            try {
                firstFlag = readFlag(1);
                firstLoaded = true;
            } catch (Exception e) {
                // After a failed read the caller gets false, and nothing is cached.
                return false;
            }
        }

        return firstFlag;
    }

    public static boolean isEnabled() {
        if (!enabledLoaded) {
            try {
                enabled = readFlag(2);
                enabledLoaded = true;
            } catch (Exception e) {
                return false;
            }
        }

        return enabled;
    }

    /**
     * The cached value changes even if the write fails. enabledLoaded is not set, so a later get
     * still reads the record and replaces this value.
     */
    public static void setEnabled(boolean value) {
        try {
            writeFlag(2, value);
        } catch (Exception e) {
        }

        enabled = value;
    }

    /**
     * Reads both settings into the cache.
     */
    public static void load() {
        getFirstFlag();
        isEnabled();
    }

    private static void openStore() throws RecordStoreException {
        if (store == null) {
            // true creates the store if it does not exist.
            store = RecordStore.openRecordStore("Settings", true);
        }

        // In a fresh store the two addRecord calls get record IDs 1 and 2, since record IDs start
        // at 1. Both hold the byte at offset 1, 'T', so both settings start as true.
        if (store.getNumRecords() == 0) {
            store.addRecord(recordValues, 1, 1);
            store.addRecord(recordValues, 1, 1);
        }
    }

    private static void closeStore() throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }

    private static boolean readFlag(int recordId) throws RecordStoreException {
        boolean flag = false;
        // Any other id returns false without opening the store.
        if (recordId == 1 || recordId == 2) {
            openStore();
            byte[] input = store.getRecord(recordId);

            if (input != null && input.length == 1) {
                // A record that is not exactly one byte reads as false; otherwise only 'T' reads
                // as true.
                flag = input[0] == recordValues[1];
            }

            closeStore();
        }

        return flag;
    }

    public static void writeFlag(int recordId, boolean flag) throws RecordStoreException {
        if (recordId == 1 || recordId == 2) {
            openStore();
            // Offset 1 writes 'T' and offset 0 writes 'F'.
            store.setRecord(recordId, recordValues, flag ? 1 : 0, 1);
            closeStore();
        }
    }
}
