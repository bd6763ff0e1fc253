/*
 * Keeps a five-entry high score table in memory as parallel name and score arrays, ordered from
 * rank 0 (highest) down, and persists it in an MIDP RecordStore with one record per rank, each
 * holding an int score followed by a UTF name. Every public reader runs openStore, load and
 * closeStore, then answers from the refreshed arrays. load falls back to built-in defaults when
 * the store has no records. The constructor runs open, load, save and close, so a new store gets
 * its five records written at once. save, load and removeRecord expect openStore to have run
 * first.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HighScores {

	/**
	 * Stays null until openStore succeeds; save, load and removeRecord use it directly, so they
	 * belong between openStore and closeStore.
	 */
	private RecordStore store = null;
	private String storeName = "";
	/**
	 * Kept in descending score order, which addScore relies on when it looks for the first lower
	 * score.
	 */
	public String names[] = new String[5];
	public int scores[] = new int[5];
	public String[] labels = new String[5];

	public HighScores(String storeName) {
		this.storeName = storeName;
		openStore();
		load();
		// Saving straight after load writes the five default entries as records into a store that
		// was empty.
		save();
		closeStore();
	}

	public void initDefaults() {
		names[0] = "老大";
		names[1] = "老二";
		names[2] = "老三";
		names[3] = "老四";
		names[4] = "小五";
		scores[0] = 100;
		scores[1] = 80;
		scores[2] = 60;
		scores[3] = 40;
		scores[4] = 20;
	}

	public void openStore() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			System.out.println("Error opening" + storeName + ":" + e.toString());
		}
	}

	public void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Error closing" + e.toString());
		}
	}

	public void save() {
		try {
			// Any count other than five, including zero on first use, takes the add path.
			// RecordStore IDs start at 1, so five adds to an empty store give IDs 1 to 5, the IDs
			// the update branch and load address as n + 1.
			if (store.getNumRecords() != 5) {
				// add more records
				for (int n = 0; n < 5; n++) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(scores[n]);
					dos.writeUTF(names[n]);
					byte[] buffer = baos.toByteArray();
					store.addRecord(buffer, 0, baos.size());
					baos.close();
					dos.close();
				}
			} else {
				// update record
				for (int n = 0; n < 5; n++) {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						dos.writeInt(scores[n]);
						dos.writeUTF(names[n]);
						byte[] buffer = baos.toByteArray();
						store.setRecord(n + 1, buffer, 0, buffer.length);
						baos.close();
						dos.close();
					} catch (Exception e) {
						System.out.println("Error adding record full" + n
								+ e.toString());
					}
				}
			}
		} catch (Exception em) {
		}
	}

	public int getTopScore() {
		openStore();
		load();
		closeStore();
		return scores[0];
	}

	public int getLowestScore() {
		openStore();
		load();
		closeStore();
		return scores[4];
	}

	public String getTopName() {
		openStore();
		load();
		closeStore();
		return names[0];
	}

	public String getLowestName() {
		openStore();
		load();
		closeStore();
		return names[4];
	}

	public String getName(int index) {
		openStore();
		load();
		closeStore();
		return names[index];
	}

	public int getScore(int index) {
		openStore();
		load();
		closeStore();
		return scores[index];
	}

	public void formatLabels() {
		openStore();
		load();
		closeStore();
		for (int a = 0; a < 5; a++) {
			labels[a] = names[a] + "   " + scores[a];
		}
	}

	public void reload() {
		openStore();
		load();
		closeStore();
	}

	public void ensureOpen() {
		openStore();
		load();
		closeStore();
	}

	public void load() {
		try {
			if (store.getNumRecords() > 0) {
				byte[] buffer = new byte[5];
				for (int f = 0; f < store.getNumRecords(); f++) {
					ByteArrayInputStream bais;
					DataInputStream dis;
					// The buffer starts at 5 bytes and only grows, so a shorter record is read
					// into a larger buffer; readInt and readUTF consume only the bytes they need,
					// and trailing bytes from an earlier record are ignored.
					if (store.getRecordSize(f + 1) > buffer.length) {
						buffer = new byte[(store.getRecordSize(f + 1))];
					}
					store.getRecord(f + 1, buffer, 0);
					bais = new ByteArrayInputStream(buffer);
					dis = new DataInputStream(bais);
					scores[f] = dis.readInt();
					names[f] = dis.readUTF();
				}
			} else {
				initDefaults();
			}
		} catch (Exception e) {
			System.out.println("Error reading record " + e.toString());
		}
	}

	public void removeRecord(int index) {
		try {
			store.deleteRecord(index);
		} catch (Exception e) {
			System.out.println("Error del record" + e.toString());
		}
	}

	/**
	 * Inserts above the first entry with a strictly lower score. With scores 100, 80, 60, 40, 20
	 * and score 70, the loop stops at a = 2, shifts 40 and 60 down one rank, and gives 100, 80,
	 * 70, 60, 40, dropping 20. A tie goes below the existing entry; a score not above the lowest
	 * changes nothing but is still saved.
	 */
	public void addScore(String player, int score) {
		openStore();
		load();
		int a = 0;
		boolean pos = false;
		while (a < 5 && !pos) {
			if (scores[a] < score) {
				// Walking from index 3 down to a moves each entry one rank lower without
				// overwriting an unmoved one; index 4's old entry is overwritten and falls off the
				// table.
				for (int n = 3; n >= a; n--) {
					names[n + 1] = names[n];
					scores[n + 1] = scores[n];
				}
				scores[a] = score;
				names[a] = player;
				pos = true;
			}
			a++;
		}
		save();
		closeStore();
	}

}
