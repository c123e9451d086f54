/*
 * Prints a license as one padded line per property to the given stream. It prints host, vendor,
 * licensee, expiry, filename and creation date in that order, then every remaining key. Each
 * printed key is recorded in a shared set so the final loop skips it. All the work happens in the
 * constructor, so creating the object prints the license. When the license's host differs from
 * this machine's id, a line with this machine's id follows the host line.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.PaddedBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class LicensePrinter {

  private final License license;
  private final Set printedKeys = new HashSet();
  private final PrintStream output;

  public LicensePrinter(License lic, PrintStream out) {

    license = lic;
    output = out;

    printProperty("host");

    checkMachineId("host");

    printProperty("vendor");
    printProperty("licensee");
    // Expiry and creation go through printLine as formatted dates but still land in printedKeys,
    // so the closing loop does not print them again as raw numbers.
    printLine("expires", license.getExpiresString());

    printProperty("filename");

    printLine("created", license.getCreatedString());

    String[] keys = lic.getKeys();
    for (int i = 0; i < keys.length; i++)
      if (!printedKeys.contains(keys[i]))
        printProperty(keys[i]);

  }

  private void checkMachineId(String name) {

    if (license.getProperty(name) != null
        && !license.getProperty(name).equals(MachineId.getForThisMachine().toString()))
      printLine("This Machine's ID", MachineId.getForThisMachine().toString());

  }

  private void printProperty(String name) {

    printLine(name, license.getProperty(name));

  }

  private void printLine(String name, String value) {

    // A missing property prints as "none" rather than failing.
    if (value == null)
      value = "none";

    PaddedBuffer line = new PaddedBuffer(80);
    line.fill(' ');

    // remember the key itself, not its display label
    printedKeys.add(name);

    if (name == "host")
      name = "Machine ID of License file";

    line.write(name, 5);
    line.write(value, 40);
    output.println(line);

  }

  public static void main(String[] args) throws LicenseReadException, FileNotFoundException {

    HeadwayLogger.info("Headway License Printer");

    if (args.length > 0) {
      File f = new File(args[0]).getAbsoluteFile();
      HeadwayLogger.info("Reading license file: " + f);
      License lic = new LicenseReader(RsaDecoder.getDefault())
          .read(new FileInputStream(f));
      new LicensePrinter(lic, System.out);
    } else
      HeadwayLogger.info("Usage: " + LicensePrinter.class + " <filename>");

  }

}
