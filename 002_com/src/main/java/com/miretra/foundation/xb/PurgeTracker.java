package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.HashMap;

/**
 * Tracks, per file whose name ends with a given suffix, the nodes recorded
 * from it and the file's timestamp, so that nodes of changed or vanished files
 * can be purged.
 */
public class PurgeTracker {

	public static boolean debug = false;

	private HashMap<File, FileEntry> snapshot = null;
	private HashMap<File, FileEntry> entries = null;
	private String suffix;

	public PurgeTracker() {

		this.suffix = "";
	}

	public void start(String suffix) {

		// Entries persist across refreshes; only the snapshot is rebuilt on each start.
		if (this.entries == null) {
			this.entries = new HashMap<File, FileEntry>();
		}

		// The snapshot holds every known file; updateEntry takes out the ones seen again, so those
		// still left at purge have vanished.
		this.snapshot = new HashMap<File, FileEntry>(this.entries);

		this.suffix = suffix;
	}

	/**
	 * Must follow start, since the snapshot it reads is nulled at the end and a second call fails.
	 */
	public void purge() {

		if (this.snapshot.size() > 0) {
			for (FileEntry entry : this.snapshot.values()) {
				if (debug) {
					System.out.println("INFO - PURGNG FILE "
							+ entry.file.file);
				}

				// Deleting a vanished file's entry and nodes together keeps a later refresh from
				// treating it as known.
				this.entries.remove(entry.file.file);

				for (Node node : entry.current.values()) {
					node.removeAllEdges();
				}
			}
		}

		this.snapshot.clear();
		this.snapshot = null;
	}

	public boolean isEmpty() {

		return this.entries == null || this.entries.size() == 0;
	}

	/**
	 * Deletes the nodes recorded for the file in its previous parse that have
	 * not been recorded again.
	 */
	public void purgeStaleNodes(FileStamp file) {

		if (!isTracked(file)) {
			return;
		}

		if (this.entries == null) {
			return;
		}

		FileEntry entry = this.entries.get(file.file);

		if (entry == null || entry.previous == null) {
			return;
		}

		for (Node node : entry.previous.values()) {
			// Nodes are matched by data key, so one recorded again in this parse survives even if
			// its Node object changed.
			if (!entry.current.containsKey(node.getKey())) {
				if (debug) {
					System.out.println("INFO - PURGNG NODE " + node);
				}
				node.removeAllEdges();
			}
		}
	}

	public void record(FileStamp file, Node node) {

		if (!isTracked(file)) {
			return;
		}

		if (this.entries == null) {
			this.entries = new HashMap<File, FileEntry>();
		}

		FileEntry entry = this.entries.get(file.file);
		if (entry == null) {
			// The first node seen for a file creates its entry with a current map holding that
			// node.
			this.entries.put(file.file, new FileEntry(this, file, node));
		} else {
			entry.file.timestamp = file.timestamp;
			entry.current.put(node.getKey(), node);
		}
	}

	public boolean isModified(FileStamp file) {

		if (this.entries == null) {
			return true;
		}

		if (!isTracked(file)) {
			return true;
		}

		FileEntry entry = this.entries.get(file.file);

		// An untracked or unknown file counts as modified, so it is always reprocessed.
		return entry == null || entry.file.timestamp != file.timestamp;

	}

	public boolean updateEntry(FileStamp file) {

		// With no entries or an untracked file nothing can be purged, so old nodes may remain;
		// true still makes the caller reload.
		if (this.entries == null || !isTracked(file)) {
			HeadwayLogger
					.warning("Possible residue in xbase due to no purge of classfile during refresh");
			return true;
		}

		FileEntry entry = this.entries.get(file.file);
		if (entry == null) {
			return true;
		}

		this.snapshot.remove(file.file);

		// test if the passed time stamp is the same as what we already know

		if (entry.file.timestamp == file.timestamp) {
			// An unchanged timestamp keeps the current nodes and asks the caller to skip the file.
			return false;
		}

		// flag the edges of the current nodes and start a new current map

		for (Node node : entry.current.values()) {
			for (Edge edge : node.getEdges(0)) {
				// The current nodes' edges are flagged before the current map becomes previous.
				edge.addFlag(0x2000000);
			}
		}

		// The old nodes move to previous so purgeStaleNodes can delete those not recorded again.
		entry.previous = entry.current;
		entry.current = new HashMap<Object, Node>();

		return true;
	}

	private boolean isTracked(FileStamp file) {

		// A file is tracked only with a positive timestamp and a name ending in the suffix,
		// compared in lower case, so the suffix needs to be lower case.
		if (file.file == null || file.timestamp <= 0
				|| !file.file.getName().toLowerCase().endsWith(this.suffix)) {
			return false;
		}

		return true;
	}

}
