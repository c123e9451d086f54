/*
 * Computes the CRC-32 of a file by reading it to the end through a CheckedInputStream, which
 * updates the checksum as the bytes pass; main prints the value next to the filename.
 */
package com.miretra.license;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Quick test harness for computing an arbitrary file's checksum (CRC-32). To Run a checksum:
 * java Checksum Filename
 *
 */
public class Checksum {

  public static long computeChecksum(String filename) {
    try {
      InputStream is = null;
      long length = 0;

      CheckedInputStream cis = null;
      try {
        // Computer CRC32 checksum
        cis = new CheckedInputStream(new FileInputStream(filename), new CRC32());
        length = new File(filename).length();

      } catch (FileNotFoundException e) {
        System.err.println("File not found.");
        // -1 marks failure, a value a CRC-32, which lies in 0..2^32-1, can't take.
        return -1L;
      }

      byte[] buf = new byte[128];
      // The body is empty because each read feeds the CRC; only reaching the end of the stream
      // matters.
      while (cis.read(buf) >= 0) {
        // checksum update ..
      }
      
      long checksum = cis.getChecksum().getValue();
      cis.close();
      return checksum;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1L;
  }
  
  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("Usage: java Checksum filename");
    } else {
      long checksum = computeChecksum(args[0]);
      System.out.println(checksum + " " + args[0]);
    }
  }
}
