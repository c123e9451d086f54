package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Computes a checksum for a given file.
 *
 */
public class Checksum {

  /**
   * Computes and returns the checksum of a given file. This function uses
   * the CheckedInputStream internally.
   *
   * @param file_name A string for the location of the file.
   * @return The checksum, or -1 on error
   */

  public static long computeChecksum(String file_name) {

    // Returns the CRC32 of the whole file, or -1 when the file is missing or unreadable. A CRC32
    // value fits in 32 unsigned bits, so it can never be -1.
    try {

      FileInputStream in = null;
      CheckedInputStream cis = null;
      long file_length = -1L;

      try {

        cis = new CheckedInputStream(new FileInputStream(file_name), new CRC32());
        file_length = new File(file_name).length();

      } catch (FileNotFoundException e) {

        HeadwayLogger.info("File not found.");
        return -1L;

      }

      byte[] buf = new byte[128];

      // Reading to the end is what feeds every byte into the CRC; the buffer contents are
      // discarded.
      while (cis.read(buf) >= 0) {
      }
      return cis.getChecksum().getValue();

    } catch (IOException e) {
      HeadwayLogger.logStackTrace(e);
      return -1L;
    }

  }

  /**
   * Computes the checksum from the command line arguments.
   */
  public static void main(String[] args) {
    if (args.length != 1) {
      HeadwayLogger.info("Usage: java Checksum filename");
      return;
    }

    long checksum = Checksum.computeChecksum(args[0]);
    HeadwayLogger.info(checksum + " " + args[0]);

  }
}
