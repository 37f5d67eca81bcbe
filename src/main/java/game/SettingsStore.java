/*
 * Persists the values array, intCount ints, as one record of a record store. load opens the store,
 * reads the first record into values and closes it. save deletes the whole store and writes a
 * fresh single record, so the store holds one record at most after a save. Errors are printed or
 * ignored and leave values as they were.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SettingsStore {

    private static RecordStore store;
    private static String storeName = "gameSettingsStore";
    public static int intCount = 2;
    /**
     * These defaults stay in place when no record exists; values[0] feeds GameState.score.
     */
    public static int values[] = {0, 0};

    private static RecordStore openStore(String storeName) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch (Exception e) {
        }
        return store;
    }

    private static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private static void deleteStore(String storeName) {
        try {
            // On the first save there is no store yet; the not-found exception is printed and save
            // carries on.
            RecordStore.deleteRecordStore(storeName);
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    private static void writeValues(RecordStore store, int count, int[] values) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);

            try {
                for (int i = 0; i < count; i++) {
                    d.writeInt(values[i]);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            store.addRecord(b.toByteArray(), 0, b.toByteArray().length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    private static void readValues(RecordStore store, int count, int[] values) {
        try {
            RecordEnumeration e = store.enumerateRecords(null, null, true);
            // An empty store leaves the defaults untouched.
            if (e.numRecords() > 0) {
                ByteArrayInputStream b = new ByteArrayInputStream(store.getRecord(e.nextRecordId()));
                DataInputStream d = new DataInputStream(b);

                try {
                    for (int i = 0; i < count; i++) {
                        // A short record stops at the IOException and keeps the remaining values
                        // unchanged.
                        values[i] = d.readInt();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static void save() {
        // Deleting first is what keeps a single record, because writeValues appends a new one.
        deleteStore(storeName);
        store = openStore(storeName);
        writeValues(store, intCount, values);
        closeStore(store);
        store = null;
    }

    public static void load() {
        store = openStore(storeName);
        readValues(store, intCount, values);
        closeStore(store);
        store = null;
    }
}
