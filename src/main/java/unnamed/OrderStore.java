/*
 * Keeps entries in the record store named "order". Each record holds three UTF strings written
 * with DataOutputStream: a list name, a song key, and the AppState.userId at save time. saveEntry
 * adds a record unless findValue already finds that name for the current user. findValue returns
 * the song key of the first record that matches both name and user. deleteEntry removes the first
 * record whose song key matches, whatever its user. Each method catches its own failures, so
 * callers get null or nothing instead of an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class OrderStore {
    private static String storeName = "order";


    public static void saveEntry(String listName, String songKey) {
        if (findValue(listName) != null) {
            return;
        }
        try {
            // Opening with true creates the store on first use.
            RecordStore store = RecordStore.openRecordStore(storeName, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            dataOut.writeUTF(listName);
            dataOut.writeUTF(songKey);
            dataOut.writeUTF(AppState.userId);
            byte[] record = stream.toByteArray();
            store.addRecord(record, 0, record.length);
            dataOut.close();
            stream.close();
            store.closeRecordStore();

            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the raw bytes of every record in enumeration order, or null if the store cannot be
     * opened, for example before any saveEntry has created it.
     */
    public static byte[][] readAllRecords() {
        byte[][] records = null;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);

            RecordEnumeration e = store.enumerateRecords(null, null, false);
            int n = e.numRecords();
            records = new byte[e.numRecords()][];
            for (int i = 0; i < n; i++) {
                records[i] = e.nextRecord();
            }
            e.destroy();
            store.closeRecordStore();

        } catch (Exception e) {
        }

        return records;
    }


    public static String findValue(String key) {
        String value = null;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);

            RecordEnumeration recordEnum = store.enumerateRecords(null, null, false);

            while (recordEnum.hasNextElement()) {

                byte[] bytRecord = recordEnum.nextRecord();

                ByteArrayInputStream stream = new ByteArrayInputStream(bytRecord);
                DataInputStream dataIn = new DataInputStream(stream);
                // Fields must be read in the order saveEntry wrote them.
                String name = dataIn.readUTF();
                String songUrl = dataIn.readUTF();
                String uid = dataIn.readUTF();
                dataIn.close();
                stream.close();

                // Both the name and the saving user must match, so other users' entries are
                // skipped.
                if ((name.equals(key)) && (uid.equals(AppState.userId))) {
                    value = songUrl;
                    break;
                }
            }
            recordEnum.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
        }

        return value;
    }


    /**
     * Matches entries on the second field, the song key, and deletes only the first match.
     */
    public static void deleteEntry(String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);

            RecordEnumeration e = store.enumerateRecords(null, null, false);

            int id;
            while (e.hasNextElement()) {

                // The record id is taken here, not just the bytes, because deleteRecord needs an
                // id.
                id = e.nextRecordId();
                System.out.println(new StringBuffer().append("id: ").append(id).toString());
                byte[] bytRecord = store.getRecord(id);

                ByteArrayInputStream stream = new ByteArrayInputStream(bytRecord);
                DataInputStream dataIn = new DataInputStream(stream);
                dataIn.readUTF();
                String songUrl = dataIn.readUTF();
                dataIn.readUTF();
                dataIn.close();
                stream.close();

                if (songUrl.equals(value)) {
                    store.deleteRecord(id);
                    break;
                }
            }
            store.closeRecordStore();

            return;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
