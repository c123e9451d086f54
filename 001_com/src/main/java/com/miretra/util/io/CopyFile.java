/*
 * Copies files byte for byte, and from the command line gathers every file under a directory whose
 * name ends with a given postfix into one flat subdirectory. The constructors chain from file to
 * stream and do the whole copy, closing both streams even when a read or write fails.
 */
package com.miretra.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Allows copying of one File to another
 */
public class CopyFile {

	/**Constructor*/
	public CopyFile(File source, File destination)
			throws IOException {
		this(source, new FileOutputStream(destination));
	}

	public CopyFile(File source, OutputStream output)
			throws IOException {
		this(new FileInputStream(source), output);
	}

	public CopyFile(InputStream input, OutputStream outp)
			throws IOException {
		// Copies in 128-byte chunks, writing only count bytes because a read may fill part of the
		// buffer; read returns -1 at end of stream.
		byte buf[] = new byte[128];
		int count;

		try {
			while ((count = input.read(buf)) != -1) {
				outp.write(buf, 0, count);
			}
		} finally {
			if (input != null)
				input.close();
			if (outp != null)
				outp.close();
		}
	}

	public static void main(String args[]) {
		if (args.length != 2) {
			System.exit(1);
		} else {
			final File toCopy = new File(args[0]);

			if (toCopy.exists()) {
				// The target sits inside the source and is named after it (for "docs",
				// "docs/docs"), so copyMatching skips it while recursing.
				final File targetTop = new File(toCopy, toCopy.getName());
				targetTop.delete();
				targetTop.mkdirs();
				copyMatching(targetTop, toCopy, args[1]);
			}
		}
	}

	private static void copyMatching(File target, File source, String postfix) {
		// listFiles returns null for an unreadable directory, which is then skipped.
		final File[] toBeCopied = source.listFiles();
		if (toBeCopied == null)
			return;

		for (int i = 0; i < toBeCopied.length; i++) {
			if (toBeCopied[i].isFile() && toBeCopied[i].getName().endsWith(postfix)) {
				try {
					System.out.println("Copying " + toBeCopied[i]);
					new CopyFile(toBeCopied[i],
							new File(target, toBeCopied[i].getName()));
				} catch (IOException ex) {
					System.out.println("Copy failed " + ex.getMessage());
				}
			} else if (toBeCopied[i].isDirectory() && !toBeCopied[i].equals(target)) {
				copyMatching(target, toBeCopied[i], postfix);
			}
		}
	}

}
