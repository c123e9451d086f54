/*
 * Prints the fields of a license file to a stream, one padded line per field. The constructor does
 * all the work in a fixed order: host id, vendor, licensee, expiry, filename, creation date, then
 * any remaining fields. printLine records each name it writes, and the final loop uses that set to
 * skip fields already shown. If the host field differs from this machine's id, an extra line shows
 * the local id.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.TextBlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>Description: used to display the contents of a license file</p>
 */
public class LicensePrinter {

	private final LicenseData license;
	/**
	 * Holds names as printLine writes them, so "host" is stored under its display label.
	 */
	private final Set printedFields = new HashSet();
	private final PrintStream out;

	public LicensePrinter(LicenseData license, PrintStream out) {

		this.license = license;
		this.out = out;

		//the machine id comes first
		printField("host");
		// This runs straight after the host line, so any mismatch line appears beneath it.
		checkMachineId("host");

		//the name fields are next
		printField("vendor");
		printField("licensee");

		//the expiry date is next
		printLine("expires", license.getExpires());

		printField("filename");

		//the creation date is next
		printLine("created", license.getCreated());

		//then any extra fields
		String[] fields = license.getFieldNames();
		for (int i=0; i<fields.length; i++) {
			if (!printedFields.contains(fields[i])) {
				printField(fields[i]);
			}
		}

	}

	private void checkMachineId(String fieldName) {
		// Nothing is printed when the license has no host field or its value equals this machine's
		// id.
		if (license.getField(fieldName)!=null && !license.getField(fieldName).equals(MachineId.get().toString())) {
			printLine("This Machine's ID", 
						MachineId.get().toString());
		}
	}

	private void printField(String fieldName) {
		printLine(fieldName, license.getField(fieldName));
	}

	private void printLine(String fieldName, String value) {
		// A missing value is shown as "none" instead of failing.
		if (value==null) {
			value = "none";
		}
		TextBlock line = new TextBlock(80);

		line.append(' ');
		if (fieldName=="host") {
			fieldName = "Machine ID of License file";
		}
		
		line.append(fieldName, 5); 
		line.append(value, 40);
		out.println(line);

		//add fieldName to list of displayed fields
		printedFields.add(fieldName);
	}


	public static void main(String[] args) throws Exception {
		HeadwayLogger.info("Headway License Printer");

		if (args.length>0) {
			File f = new File(args[0]).getAbsoluteFile();
			HeadwayLogger.info("Reading license file: " + f);
			// The file is decoded with the default key, and read or decode errors propagate out of
			// main.
			LicenseData license = new LicenseReader(LicenseKeys.defaultKey()).read(new FileInputStream(f));
			new LicensePrinter(license, System.out);
		}
		else {
			// With no argument, only a usage line is logged.
			HeadwayLogger.info("Usage: " + LicensePrinter.class + " <filename>");
		}
	}

}
