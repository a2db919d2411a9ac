package unnamed;

import java.io.*;
import javax.microedition.rms.*;

/**
 * Named records in one RecordStore: each record holds a key and its bytes. Every read or write
 * opens the store and closes it again (one at a time), so close() has nothing left to do. Failures
 * read as null and leave writes undone.
 */
public class DataStore {
    private final String name;

    public DataStore(String name) {
        this.name = name;
    }

    public void close() {
    }

    /** The bytes stored under key, or null. */
    public byte[] read(String key) {
        // This locks on the class, not the instance, so every DataStore shares one lock, even for
        // different store names.
        synchronized (DataStore.class) {
            return readRecord(key);
        }
    }

    private byte[] readRecord(String key) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            int id = find(rs, key);
            if (id < 0) {
                return null;
            }
            // The record layout is a UTF key, an int length, then the bytes. The key is only read
            // past here.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
            in.readUTF();
            // A negative stored length throws, and the read returns null.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(rs);
        }
    }

    /** Stores data under key, replacing what was there. */
    public void write(String key, byte[] data) {
        synchronized (DataStore.class) {
            writeRecord(key, data);
        }
    }

    private void writeRecord(String key, byte[] data) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            // A key whose UTF encoding passes 65535 bytes throws here, and the write is dropped.
            out.writeUTF(key);
            out.writeInt(data.length);
            out.write(data);
            // The record is built before the store opens, so an encoding failure never opens it.
            byte[] rec = bos.toByteArray();
            rs = RecordStore.openRecordStore(name, true);
            // Only the first record holding this key is replaced.
            int id = find(rs, key);
            if (id < 0) {
                rs.addRecord(rec, 0, rec.length);
            } else {
                rs.setRecord(id, rec, 0, rec.length);
            }
        } catch (Exception e) {
        } finally {
            closeStore(rs);
        }
    }

    private static int find(RecordStore rs, String key) throws Exception {
        // This is a linear scan that decodes every record's key, so its cost grows with the store.
        RecordEnumeration en = rs.enumerateRecords(null, null, false);
        try {
            while (en.hasNextElement()) {
                int id = en.nextRecordId();
                byte[] rec = rs.getRecord(id);
                // Empty records are skipped. A record too short for a key throws, which fails the
                // whole read or write.
                if (rec != null && key.equals(new DataInputStream(new ByteArrayInputStream(rec)).readUTF())) {
                    return id;
                }
            }
        } finally {
            en.destroy();
        }
        return -1;
    }

    private static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
