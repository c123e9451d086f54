package com.miretra.util.license;

import com.miretra.license.LicenseException;
import com.miretra.license.LicenseReader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.PaddedText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Prints the contents of a license file.
 */

public class LicensePrinter {
	
	/**
	 * Create a tool to list a license.
	 * 
	 * @param l the license.
	 * @param out the stream to print to.
	 */
	public LicensePrinter(License l, PrintStream out) {
		this.license = l;
		this.out = out;
		
		// All printing happens in the constructor. Known fields come first in a fixed order, and
		// the loop below skips any name already recorded in printed.
		printProperty("host");
		// Shows this machine's id only when the license names a host that differs from it.
		printMachineId("host");
		printProperty("vendor");
		printProperty("licensee");
		
		printLine("expires", l.getExpiryText());
		
		printProperty("filename");
		printLine("created", l.getCreatedText());
		
		String names[] = l.getPropertyNames(); 
		for (int i = 0; i < names.length; i++)
			if (!printed.contains(names[i]))
				printProperty(names[i]);
	}
	
	private void printMachineId(String propertyName) {
		if ( (this.license.getProperty(propertyName) != null) && !this.license.getProperty(propertyName).equals(MachineId.getForThisMachine().toString() ) ) {
			printLine("This Machine's ID", MachineId.getForThisMachine().toString());
		}
	}

	private void printProperty(String name) {
		printLine(name, license.getProperty(name));
	}
	
	/**
	 * Print a name-value pair. If the value is null, the text "none" is
	 * printed.
	 * 
	 * @param name name text.
	 * @param value value text.
	 */
	private void printLine(String name, String value) {
		if (value == null)
			value = "none";
		
		// Each output line is 80 columns wide, with the label at column 5 and the value at column
		// 40.
		PaddedText buff = new PaddedText(80);
		buff.fill(' ');
		String label = name;
		// This is a reference comparison. It matches the "host" literal passed from the
		// constructor because literals are interned, but a name built at run time would not match.
		if (name == "host") label = "Machine ID of License file";
		buff.write(label, 5);
		buff.write(value, 40);
		
		out.println(buff);
		
		// The name is recorded even when its value was "none", so the loop over all names does not
		// print it again.
		printed.add(name);
	}

	/**
	 * Main method to print a license.
	 * 
	 * @param args the license file name.
	 */
	public static void main(String[] args) throws LicenseException, FileNotFoundException {
		HeadwayLogger.info("Headway License Printer");
		
		if (args.length > 0) {
			File f = (new File(args[0])).getAbsoluteFile();
			HeadwayLogger.info("Reading license file: " + f);
			FileInputStream fin = new FileInputStream(f);
			License l = (new LicenseReader(com.miretra.license.RsaDecoder.getDefault())).load(fin);
			LicensePrinter lp = new LicensePrinter(l, System.out);
		}
		else
			HeadwayLogger.info("Usage: " + LicensePrinter.class + " <filename>");
	}
	
	// ---- Private --------------------------------------------------------------------------
	
	private final License license; 
	private final Set printed = new HashSet();
	private final PrintStream out;
	
}
