package com.miretra.license;

import com.miretra.util.FixedCharBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to print license details to a print stream
 */
public class LicensePrinter {

  private final License license;
  private final Set printedKeys = new HashSet();
  private final PrintStream output;
  
  /**
   * Constructing the printer is what prints; nothing is kept for later use.
   */
  public LicensePrinter(License license, PrintStream output) {
    
    this.license = license;
    this.output = output;
    
    // print standard properties
    printProperty(License.VENDOR);
    printProperty(License.LICENSEE);
    // Dates go out as formatted text rather than raw milliseconds; recording the key keeps the raw
    // value out of the loop below.
    printLine(License.EXPIRES, license.getExpiryText());
    printProperty(License.HOST);
    printProperty(License.FILENAME);
    printLine(License.CREATED,license.getCreatedText());
    
    // print all other properties
    String[] propnames = license.getPropertyNames();
    for (int i = 0; i < propnames.length; i++) {
      // printedKeys stops the standard properties printing twice.
      if (!printedKeys.contains(propnames[i])) {
        printProperty(propnames[i]);
      }
    }
    
  }
  
  private void printProperty(String name) {
    printLine(name, license.getProperty(name));
  }
  
  private void printLine(String name, String value) {
    if (value == null) {
      value = "none";
    }
    
    // Each line is built in an 80-char buffer cleared to spaces, with the name and value placed at
    // fixed offsets.
    FixedCharBuffer line = new FixedCharBuffer(80);
    line.fill(' ');
    line.putSequence(name, 5);
    line.putSequence(value, 25);
    output.println(line);
    
    printedKeys.add(name);
  }
  
  /**
   * Executable main method for printing out information about a license file.
   * 
   * @param args args[0] is taken to be the filename
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    System.out.println("Headway License Printer");
    if (args.length > 0) {
      File file = new File(args[0]).getAbsoluteFile();
      System.out.println("Reading license file: " + file);
      
      FileInputStream in = new FileInputStream(file);
      
      // load license
      LicenseLoader loader = new LicenseReader(RsaDecoder.getDefault());
      License license = loader.load(in);
      
      //print to standard output
      new LicensePrinter(license, System.out);
      
    } else {
      System.out
          .println("Usage: " + LicensePrinter.class + " <filename>");
    }

  }
}
