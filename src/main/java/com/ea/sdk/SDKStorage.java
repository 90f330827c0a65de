package com.ea.sdk;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Provides simple storage. Up to 10 records is supported, one of which is used
 * by SDKStorage for it's own housekeeping record, leaving 9 for the clients.
 *
 */
public class SDKStorage {
    /**
     * Reference to the singleton instance of SDKStorage.
     */
    private static SDKStorage instance = null;
    /**
     * The name of the reocrd store to use.
     */
    private static String storageName = "sdk";
    /**
     * The value of the map at all indices marked as free.
     */
    private static byte emptyValue = 0;

    /**
     * Map locating the real record store index for all runtime indices. The map is stored
     * in the first record of the RMS.
     * Position 0 holds the id of the last record in use.
     * Deleted entries keep their record id offset by 10.
     */
    private byte[] map;

    /**
     * Protected constructor; use getStorage() to obtain the instance.
     */
    protected SDKStorage() {
        // A failure here is only printed, so map can stay null and later calls on this instance
        // will fail when they read it.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storageName, true);
            // Record 1 is always the map because it is the first record added to a fresh store.
            if (rs.getNumRecords() >= 1) {
                map = rs.getRecord(1); // our map is at id 1
            } else {
                // need to create our map
                map = new byte[10];
                // Every other entry stays 0 (emptyValue), so all client indices start out free.
                map[0] = 1; // id of the last record in use (the map itself)
                rs.addRecord(map, 0, map.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the singleton instance of SDKStorage, creating it if necessary.
     * 
     * @return the singleton instance of SDKStorage.
     */
    public static SDKStorage getStorage() {
        if (instance == null) {
            // The map is read once here and then kept in memory; later calls write it back to
            // record 1 whenever it changes.
            instance = new SDKStorage();
        }
        return instance;
    }
    
    /**
     * Saves the given data at the given save index.
     * 
     * @param index save index to save the data at.
     * @param data save data to be saved.
     */
    public void save(int index, byte[] data) {
        // rs our record store
        RecordStore rs = null;
        try {
            // Throwing here reaches the catch below, so a bad index is only printed and nothing is
            // saved.
            if (index == 0 || index > 9) {
                throw new RecordStoreException(); // index 0 is reserved for map
            }
            rs = RecordStore.openRecordStore(storageName, false);
            // The new record's id must equal the incremented map[0]. This holds because RMS hands
            // out record ids in sequence and only this class adds records. For example, with
            // map[0] = 3, the next record becomes id 4.
            if (map[index] == emptyValue) {// this is a fresh save
                map[index] = ++map[0];
                rs.addRecord(data, 0, data.length);
                // save the map since map[0] was updated.
                rs.setRecord(1, map, 0, map.length);
            } else if (map[index] > 10) { // this is a restore
                // A deleted index still holds its old record id plus 10, e.g. 14. Removing the
                // offset reuses record 4 instead of adding a new record.
                map[index] -= 10;
                rs.setRecord(map[index], data, 0, data.length);
                rs.setRecord(1, map, 0, map.length);
            } else {
                // we can just overwrite.
                rs.setRecord(map[index], data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Loads data for the given save index.
     * @param index save index to be loaded.
     * @return data for the given save index.
     */
    public byte[] load(int index) {
        RecordStore rs = null;
        try {
            if (index == 0 || index > 9) {
                throw new RecordStoreException(); // index 0 is reserved for map
            } 
            // Empty (0) and deleted (>10) entries both give null without opening the store.
            if (map[index] != emptyValue && map[index] <= 10) {
                rs = RecordStore.openRecordStore(storageName, false);
                return rs.getRecord(map[index]);
            } 
            return null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks a specified save index as free.
     * @param index save index to be freed.
     */
    public void delete(int index) {
        RecordStore rs = null;
        try {
            if (index == 0 || index > 9) {
                throw new RecordStoreException(); // index 0 is reserved for map
            }
            rs = RecordStore.openRecordStore(storageName, false);
            if (map[index] != emptyValue && map[index] <= 10) {
                // The record itself is kept and only the map entry is offset, e.g. 4 becomes 14,
                // so a later save can reuse record 4.
                map[index] += 10;
                rs.setRecord(1, map, 0, map.length);
            } 
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    /**
     * Returns whether or not a specified save index is free.
     * @param index save index.
     * @return true if the save index is free.
     */
    public boolean isEmpty(int index) {
        // Index 0 always reports false because it is the map's own slot, and so does an index
        // past the map's 10 entries. Deleted entries (>10) count as free.
        if (index != 0 && index < 10 && (map[index] == emptyValue || map[index] > 10)) {
            return true;
        }
        return false;
    }
}
