package unnamed;

import javax.microedition.rms.RecordStoreException;

/**
 * One named RMS record store, opened for each read or write. Record ids start at 1; writing a
 * record past the last one first adds empty records up to it.
 */
public class RecordStore {
	private String name;

	public RecordStore(String name) {
		this.name = name;
	}

	/** The record's bytes, or null when the record or the store does not exist. */
	public byte[] read(int id) {
		javax.microedition.rms.RecordStore store = null;
		try {
			// false means a missing store is not created; the exception then gives null.
			store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
			return store.getRecord(id);
		} catch (RecordStoreException e) {
			return null;
		} finally {
			close(store);
		}
	}

	public void write(int id, byte[] data) {
		javax.microedition.rms.RecordStore store = null;
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
			// Record ids rise by one per add, so empty records fill the gap. Writing id 3 to a new
			// store adds ids 1 to 3 first.
			while (store.getNextRecordID() <= id) {
				store.addRecord(null, 0, 0);
			}
			// A write that fails is printed and dropped; the caller is not told.
			store.setRecord(id, data, 0, data.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void close(javax.microedition.rms.RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}
}
