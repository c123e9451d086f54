/*
 * Prints a license as label and value rows to a stream, with all the work done in the constructor.
 * Fixed keys print first in a set order, then every other property name. A set of labels already
 * written keeps the final loop from printing a key twice. The two date rows show the license's
 * display text rather than the stored value.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ColumnLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class LicensePrinter {

  private final License license;
  private final Set writtenKeys;

  private final PrintStream out;


  public LicensePrinter(License license, PrintStream out) {

    this.writtenKeys = new HashSet();

    this.license = license;
    this.out = out;

    printProperty(License.VENDOR);
    printProperty(License.LICENSEE);
    // The label is the EXPIRES key itself, so recording it stops the loop below from printing the
    // raw stored value a second time.
    printLine(License.EXPIRES, license.getExpiryText());
    printProperty(License.HOST);
    printProperty(License.FILENAME);
    printLine(License.CREATED, license.getCreatedText());

    String[] props = license.getPropertyNames();
    for (int i = 0; i < props.length; i++) {

      if (writtenKeys.contains(props[i])) continue;
      printProperty(props[i]);

    }

  }

  //  utility methods

  private void printProperty(String key) {
    printLine(key, license.getProperty(key));
  }

  private void printLine(String label, String value) {

    // An absent property still gets a row, shown as "none".
    if (value == null) value = "none";

    ColumnLine line = new ColumnLine(80);
    line.setFill(' ');
    line.put(label, 5);
    line.put(value, 25);

    out.println(line);
    // Each printed label goes into writtenKeys, so these calls must run before the loop over
    // getPropertyNames.
    writtenKeys.add(label);

  }

  public static void main(String[] args) throws Exception {

    HeadwayLogger.info("Northwind License Printer");

    if (args.length > 0) {

      File lf = new File(args[0]).getAbsoluteFile();
      HeadwayLogger.info("Reading license file: "+lf);
      // A missing or unreadable file ends main with the exception, since it is not caught here.
      License license = new LicenseReader(RsaKey.getDefault()).read(new FileInputStream(lf));
      new LicensePrinter(license, System.out);

    } else HeadwayLogger.info("Usage: " + LicensePrinter.class + " <filename>");

  }

}
