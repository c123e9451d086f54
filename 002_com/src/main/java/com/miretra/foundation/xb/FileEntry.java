package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Node;

import java.util.HashMap;

/**
 * The nodes recorded for a file: those of the current parse and those of the
 * previous one.
 */
class FileEntry {

	public final FileStamp file;
	/**
	 * Nodes of the latest parse, keyed by data key.
	 */
	public HashMap<Object, Node> current = null;
	/**
	 * Null until the first changed timestamp; it then holds the prior parse's nodes.
	 */
	public HashMap<Object, Node> previous = null;
	final PurgeTracker owner;

	public FileEntry(PurgeTracker owner, FileStamp file, Node node) {
		this.owner = owner;
		this.file = file;
		this.current = new HashMap<Object, Node>();
		this.current.put(node.getKey(), node);
	}
}
