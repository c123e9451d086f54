package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostIdentity;

/**
 * Instances of this class are used to identify products with a particular
 * machine.
 */
public class MachineIdentity {

	/**
	 * Creates a new machine id instance with a specified value (a host name,
  	 * user name, etc - see type argument).
     *
	 * @param value string value
	 * @param type an internal type value.
	 */
	private MachineIdentity(String value, int type) {
		if (value == null)
			throw new IllegalArgumentException("Machine id value cannot be null");
		
		// Only the absolute String hash of the value is kept, so two values with the same hash
		// give equal ids.
		this.hash = Math.abs(value.hashCode());
		this.type = type;
		this.pattern = null;
	}
	
	public MachineIdentity(String strVal) {
		if (strVal == null)
			throw new IllegalArgumentException("Machine id string value cannot be null");

		// A string without dots is the toString() form: the hash digits followed by one type
		// digit. Example: "12345670" gives hash 1234567 and type 0. A dotted string is read as an
		// IP pattern of type 3.
		if ( strVal.indexOf('.') == -1 ) {
			// The last character is the type - see toString() javadoc.
			this.hash = Integer.parseInt(strVal.substring(0, strVal.length() - 1));
			this.type = Integer.parseInt(strVal.substring(strVal.length() - 1));
			this.pattern = null;
		}
		else {
			// Force the type to be IP Address:
			this.hash = Integer.MIN_VALUE;
			// A pattern id carries no value hash, so it can only be validated through
			// matchesPattern.
			this.type = 3;
			
			try {
				pattern = new MachineIdPattern(this, strVal);
			} catch (Exception e) {
				// A bad pattern part surfaces as an IllegalArgumentException, the same as a bad
				// non-dotted string.
				throw new IllegalArgumentException("Invalid machine id string");
			}
		}
	}
	
	/**
	 * Cached id of this host, computed on the first call and reused afterwards.
	 */
	private static MachineIdentity current = null;
	/**
	 * Return a machine id representing this host machine.
	 * 
	 * @return a host identifier 
	 */
	public static MachineIdentity getInstanceForThisMachine() {
		if (current == null) {
			// DEFAULT_ID marks "nothing found yet". Each later probe runs only while current is
			// still DEFAULT_ID, and it is returned when every probe fails.
			current = DEFAULT_ID;
			
			// Type codes, as checked in isValidForThisMachine: 0 listed MAC, 1 host name or
			// ipconfig name, 2 user name, 3 IP pattern, 4 default, 5 or 6 host name, 7 Mac OS X
			// MAC, 8 Windows volume string.
			int HOSTNAME_TYPE = 5;
			boolean DNS_LOOKUP = false;
			
			if ( HostIdentity.getInstance().isMacOSX() ) {
				String macAddrStr = HostIdentity.getInstance().getMacAddress();
				if ( macAddrStr != null ) {
					current = new MachineIdentity(macAddrStr, 7);
				}						
				if ( current == DEFAULT_ID ) {
					// Fall back to the first listed MAC address:
					String[] macAddrs = HostIdentity.getInstance().getMACAddresses();
					if ( macAddrs != null && macAddrs.length > 0 && macAddrs[0] != null) {
						current = new MachineIdentity(macAddrs[0], 0);
					}
				}
			}
			// On Windows the first listed MAC wins, then the hardware MAC, then
			// getMacAddressWindows. The volume string is used only when all of these give nothing,
			// and the logging only records candidates.
			if ( HostIdentity.getInstance().isWindows() ) {
				String[] macAddrs = HostIdentity.getInstance().getMACAddresses();
				if ( macAddrs != null ) {
					for ( int i = 0; i < macAddrs.length; i++ ) {
						HeadwayLogger.info("getInstanceForThisMachine 1) Found MAC address \"" + macAddrs[i] + "\" " + Math.abs(macAddrs[i].hashCode()));
					}
				}
				String winMacAddr = HostIdentity.getInstance().getHardwareMacAddress();
				if ( winMacAddr != null && !winMacAddr.isEmpty() ) {
					HeadwayLogger.info( "getInstanceForThisMachine 2) Found MAC address \"" + winMacAddr + "\" " + Math.abs(winMacAddr.hashCode()) );
				}
				if ( macAddrs != null && macAddrs.length > 0 && macAddrs[0] != null ) {
					current = new MachineIdentity(macAddrs[0], 0);
				}
				else if ( winMacAddr != null && !winMacAddr.isEmpty() ) {
					// Fall back to hardware level method:
					current = new MachineIdentity(winMacAddr, 0);
				}
				else {
					winMacAddr = HostIdentity.getInstance().getMacAddressWindows();
					if ( winMacAddr != null ) {
						current = new MachineIdentity(winMacAddr, 0);
					}
				}
				if ( current == DEFAULT_ID ) {
					String volString = HostIdentity.getInstance().getWinVolumeString();
					if ( volString != null ) {
						current = new MachineIdentity(volString, 8);
					}
					else {
						HeadwayLogger.info("getWinVolumeString called but returned null");
					}
				}
			}
			
			// This is the generic chain in priority order, and it returns on the first MAC found.
			// Validation re-reads the same source for the chosen type, so changing this order
			// changes which ids a host accepts.
			if (current == DEFAULT_ID) {
			if ( HostIdentity.getInstance().isMacOSX105OrGreater() ) {
				DNS_LOOKUP = true;
			}
			
			if ( HostIdentity.getInstance().isUnixLike() ) {
				DNS_LOOKUP = true;
				// Unix-like hosts get type 6, which is always validated with a DNS lookup. Other
				// hosts keep type 5.
				HOSTNAME_TYPE = 6;
			}
			
			/*
			 * Try to generate one of the identities, based on priority:
			 */
				String[] macAddresses = HostIdentity.getInstance().getMACAddresses();
				String macAddress = firstElement(macAddresses);
			if ( macAddress != null ) {
				current = new MachineIdentity(macAddress, 0);
				return current;
			}
				if (current == DEFAULT_ID) {
					MachineIdentity mid = null;
					String macAddrStr = HostIdentity.getInstance().getHardwareMacAddress();
					if ( macAddrStr != null ) {
						current = new MachineIdentity(macAddrStr, 0);
						return current;
					}
					else {
						macAddrStr = HostIdentity.getInstance().getLinuxMACAddress();
						if (macAddrStr != null) {
							mid = new MachineIdentity(macAddrStr, 0);
							current = mid;
							return current;
						}
					}
				}
				
			// With no MAC, the chain falls back to the host name, then to getHostName2 or the
			// first ipconfig host name (type 1), then to the user name (type 2).
			String hostName1 = HostIdentity.getInstance().getHostNameSegment(DNS_LOOKUP);
			if ( hostName1 != null ) {
					current = new MachineIdentity(hostName1, HOSTNAME_TYPE);
			}
			else {
				String hostName2 = HostIdentity.getInstance().getHostName2();
				if (hostName2 == null) {
					String ipHostName[] = HostIdentity.getInstance().getIpConfigHostNames();
					hostName2 = firstElement(ipHostName);
				}
				if (hostName2 != null) {
						current = new MachineIdentity(hostName2, 1);
				}
				else {
					// Get the current user name:
					String userName = HostIdentity.getInstance().getUserName();
					if (userName != null) {
							current = new MachineIdentity(userName, 2);
						}
					}
				}
			}
		}
		return current;
	}
	
	private static String firstElement(String array[]) {
		return (array == null || array.length == 0 ? null : array[0]);
	}
	
	/**
	 * Return the string value of this machine id. The form is the hash value
	 * followed by the type digit.
	 * 
	 * @return a string 
	 */
	public String toString() {
		// Example: hash 1234567 and type 0 give "12345670", which the String constructor parses
		// back into the same id.
		return (""+hash) + (""+type); 
	}
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof MachineIdentity))
			return false;
		
		MachineIdentity mid = (MachineIdentity)obj;
		return (hash == mid.hash) && (type == mid.type); 
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return hash + type;
	}
	
	/**
	 * Indicates if this machine id is valid for the current host. The current
	 * host is checked using the type information associated with this instance.
	 *
	 * @return true if this id is valid
	 */
	public boolean isValidForThisMachine() {
		HeadwayLogger.info("Testing MachineID for this machine for type " + this.toString());
		// Each type re-reads the source it was built from on this machine and compares hash and
		// type through matchesValue.
		if ( 5 == type) {
			return matchesValue(HostIdentity.getInstance().getHostNameForOs(), 5);
		}
		if ( 6 == type) {
			return matchesValue(HostIdentity.getInstance().getHostNameSegment(true), 6);
		}
		else if (type == 0) {
			String macAddrs[] = HostIdentity.getInstance().getMACAddresses();
			if (macAddrs != null) {
				for (int i = 0; i < macAddrs.length; i++) {
					HeadwayLogger.info("isValidForThisMachine: Found MAC address \"" + macAddrs[i] + "\" " + Math.abs(macAddrs[i].hashCode()));
				}
			}
			// A match on any listed MAC is enough. The hardware MAC is consulted only when none of
			// the listed ones match.
			if ( !matchesAnyValue(macAddrs, 0) ) {
				String winMacAddr = HostIdentity.getInstance().getHardwareMacAddress();
				if ( winMacAddr != null && !winMacAddr.isEmpty() ) {
					HeadwayLogger.info( "isValidForThisMachine: Found API MAC address \"" + winMacAddr + "\" " + Math.abs(winMacAddr.hashCode()) );
					return matchesValue(winMacAddr, 0);
				}
				else {
					HeadwayLogger.info( "isValidForThisMachine: No valid MAC addresses found" );
					return false;
				}
			}
			else {
				return true;
			}
		}
		else if (1 == type) {
			if (matchesValue(HostIdentity.getInstance().getHostName2(), 1))
				return true;
			
			String ipHostName[] = HostIdentity.getInstance().getIpConfigHostNames();
			return matchesAnyValue(ipHostName, 1);
		}
		else if (2 == type) {
			return matchesValue(HostIdentity.getInstance().getUserName(), 2);
		}
		else if (7 == type) {
			return matchesValue(HostIdentity.getInstance().getMacAddress(), 7);
		}
		else if (8 == type) {
			return matchesValue(HostIdentity.getInstance().getWinVolumeString(), 8);
		}
		else if (4 == type) {
			// A type-4 id is valid only if it equals DEFAULT_ID, the fallback this class itself
			// produces.
			return equals(DEFAULT_ID);	
		}
		else if (3 == type) {
			/* if the license machine id type is an IP address pattern, test it against
			 * each of this machine's known IP addresses.
			 */
			if (matchesPattern(HostIdentity.getInstance().getIPAddress()))
				return true;
			
			// The primary IP is tried first, then every listed address, then the ipconfig
			// addresses. The first match wins.
			String addrs[] = HostIdentity.getInstance().getIPAddresses();
			for (int i = 0; i < addrs.length; i++)
				if (matchesPattern(addrs[i]))
					return true;
			String addrs2[] = HostIdentity.getInstance().getIpConfigAddresses();
			for (int i = 0; i < addrs2.length; i++)
				if (matchesPattern(addrs2[i]))
					return true;
			
			return false;
		}
		else
			return false;
	}
	
	private boolean matchesValue(String value, int type) {
		// A null source value never matches.
		return (value == null ? false : equals(new MachineIdentity(value, type))); 
	}
	
	private boolean matchesAnyValue(String values[], int type) {
		if (values == null)
			return false;
		for (int i = 0; i < values.length; i++)
			if (matchesValue(values[i], type))
				return true;
		
		return false;
	}
	
	private boolean matchesPattern(String value) {
		try {
			// An address that does not parse as a dotted numeric pattern counts as no match rather
			// than as an error.
			MachineIdPattern value2 = new MachineIdPattern(this, value);
			return pattern.matches(value2);
		} catch (Exception e) {
			return false;
		}		
	}

	private final int hash;
	private final int type;
	private final MachineIdPattern pattern;
	
	/**
	 * Fallback id of type 4, returned by getInstanceForThisMachine when no host source gives a
	 * value.
	 */
	private static final MachineIdentity DEFAULT_ID = 
		new MachineIdentity("hullabaloo", 4);
	
}
