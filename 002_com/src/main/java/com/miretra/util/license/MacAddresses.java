package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Returns a set of MAC addresses for this machine. The network interfaces are
 * accessed through reflection.
 */

public class MacAddresses {
	
	// ---- Public --------------------------------------------------------------------------
	
	public static String[] getMacAddresses() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// Each entry is one interface's hardware address. Interfaces without one are left out by
		// collectAddresses.
		List addressList = collectAddresses(false); 
		
		String addresses[] = new String[addressList.size()]; 
		for (int i = 0; i < addresses.length; i++) {
			byte macAddr[] = (byte[])addressList.get(i);
			if ( macAddr != null ) {
				addresses[i] = formatAddress(macAddr);
			}
		}
		return addresses;
	}

	/*
	 * Collects the hardware addresses of all network interfaces, optionally logging them.
	 */
	private static List collectAddresses(boolean verbose) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		List addresses = new ArrayList();
		
		// getHardwareAddress exists only from Java 6 onward. Reaching it through reflection lets
		// this class load on older runtimes and fail only when it is called.
		Class clazz = Class.forName("java.net.NetworkInterface");
		Method methIfaces = clazz.getMethod("getNetworkInterfaces");
		Method methGetAddr = clazz.getMethod("getHardwareAddress");
		Method methDispName = clazz.getMethod("getDisplayName");
		
		// Interfaces that report no hardware address return null and are skipped.
		Enumeration iFaces = (Enumeration)methIfaces.invoke(null);
		while (iFaces.hasMoreElements()) {
			Object iFace = iFaces.nextElement();
			byte addrX[] = (byte[])methGetAddr.invoke(iFace);
			if (addrX != null) {
				addresses.add(addrX);
				if (verbose) {
					HeadwayLogger.info("  ");
					HeadwayLogger.info(formatAddress(addrX));
					HeadwayLogger.info("   // ");
					HeadwayLogger.info(methDispName.invoke(iFace));
					HeadwayLogger.info();
				}
			}
		}
		return addresses;
	}
	
	public static String formatAddress(byte addr[]) {
		// Example: bytes {0x00, 0x1A, 0xFF} give "00-1A-FF", and an empty array gives "".
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < addr.length; i++) {
			if (i > 0)
				buff.append('-');
			buff.append(formatByte(addr[i]));
		}
		return buff.toString();
	}

	// ---- Private --------------------------------------------------------------------------
	
	private static Method formatMethod;
	
	/**
	 * Format a Mac address byte as a two digit hex string. This is done
	 * using reflection.
	 * @param b byte value.
	 * @return formatted string.
	 */
	static String formatByte(byte b) {
		try {
			if (formatMethod == null) {
				// The Method is looked up once and cached. Concurrent first calls may each look it
				// up and store the same Method.
				formatMethod = String.class.getMethod("format", String.class, Object[].class);
			}
			// Formats the byte as two upper-case hex digits. %X uses the unsigned 8-bit value of a
			// negative Byte, so -1 gives "FF".
			Object params[] = new Object[]{"%1$02X", new Object[]{new Byte(b)}};
			return (String)formatMethod.invoke(null, params);
		} catch (Exception ex) {
			// Wrapped in an unchecked exception so that formatAddress need not declare the
			// reflection exceptions.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Lists the MAC addresses of this machine with their interface names.
	 */
	public static void main(String[] args) {
		try {
			HeadwayLogger.info("Listing mac addresses: ");
			collectAddresses(true);
			HeadwayLogger.info("Done. Bye bye");
		} catch (Exception ex) {
			HeadwayLogger.info("Whoops, something went wrong! Please ensure JRE version >= 1.6)");
			HeadwayLogger.info("Stack trace follows:");
			HeadwayLogger.logStackTrace(ex);
		}
	}

}
