/*
 * Reads one entry of an archive through a ZipFile it shares with its ZipClassPathEntry.
 */
package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Represents a resource within a zip, jar, war or ear archive.
 */
public class ZipResource extends ClassPathResource {

	private File file;
	private ZipFile zip;
	private ZipEntry entry;

	public ZipResource(ClassPathEntry owner, File file, ZipFile zip, String resourceName, ZipEntry entry) {
		super(owner, resourceName);
		this.file = file;
		this.zip = zip;
		this.entry = entry;
	}

	/* (non-Javadoc)
	 * @see com.miretra.lang.java.classpath.ClassPathResource#getFile()
	 */
	@Override
	public File getFile() {
		// Returns the archive itself, so every resource of one archive reports the same file.
		return this.file;
	}

	/* (non-Javadoc)
	 * @see com.miretra.lang.java.classpath.ClassPathResource#getStamp()
	 */
	@Override
	public FileStamp getStamp() {
		// Pairs the entry's relative name with the entry's own time from the archive, not the
		// archive file's time.
		return new FileStamp(new File(entry.getName()), entry.getTime());
	}

	/* (non-Javadoc)
	 * @see com.miretra.lang.java.classpath.ClassPathResource#open()
	 */
	@Override
	public InputStream open() throws IOException {
		// Works only while the shared ZipFile is open; ZipClassPathEntry.close closes it.
		return zip.getInputStream(entry);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return entry.getName();
	}

}
