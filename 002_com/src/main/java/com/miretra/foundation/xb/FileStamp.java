package com.miretra.foundation.xb;

import java.io.File;

/**
 * A file together with its timestamp, used to determine when a file has
 * changed and thus needs purging.
 */
public class FileStamp {

	public final File file;
	/**
	 * Mutable so a tracked entry can take the newest timestamp.
	 */
	public long timestamp;

	public FileStamp(File file, long timestamp) {
		this.file = file;
		this.timestamp = timestamp;
	}
}
