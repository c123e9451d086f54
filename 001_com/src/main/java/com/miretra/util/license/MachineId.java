package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;

/**
 * Generates and validates machine ids used to restrict licenses to
 * authorised machines.
 * <p>
 * An id is either a hash of some value of the machine followed by a single
 * digit giving the kind of that value, or a dotted IP address pattern.
 * Kinds: 0 MAC address, 1 host name, 2 user name, 3 IP address pattern,
 * 4 default, 5 trimmed host name, 6 trimmed fully qualified host name,
 * 7 serial number, 8 Windows volume.
 */
public class MachineId {
    
  /**
   * the absolute value of the hash code of the string this id was created from.
   */
  private final int hostValue;

  /**
   * the kind of value this id was created from.
   */
  private final int kind;

  /**
   * if an IpAddress pattern the pattern is stored here.
   */
  private final MachineIdPattern pattern;

  /**
   * Keeps only abs(hashCode) and the kind, so values with equal hashes give equal ids. Example:
   * "abc".hashCode() is 96354, so kind 1 gives the id string "963541". A hash of Integer.MIN_VALUE
   * stays negative after Math.abs.
   */
  private MachineId(String value, int kind) {
    if (value == null)
        throw new IllegalArgumentException("Machine id value cannot be null");

    this.hostValue = Math.abs(value.hashCode());
    this.kind = kind;
    this.pattern = null;
  }

  /**
   * Without a dot, everything but the last character is the hash and the last character is the
   * kind: "963541" gives 96354 and kind 1. A one-character or non-numeric string throws
   * NumberFormatException. Any dot makes the string an IP pattern of kind 3.
   */
  public MachineId(String idString) {
    if (idString == null)
      throw new IllegalArgumentException("Machine id string value cannot be null");

    if (idString.indexOf('.') == -1) // this is not an ip address
    {
      // parse the string and extract the numerical host id and kind
      hostValue = Integer.parseInt(idString.substring(0, (idString.length() - 1)));
      kind = Integer.parseInt(idString.substring((idString.length() - 1)));
      this.pattern = null;

    } else // this is an IP address pattern
    {
      // Pattern ids carry no hash. Matching goes through pattern instead.
      this.hostValue = Integer.MIN_VALUE;
      this.kind = 3;
      try {
        this.pattern = new MachineIdPattern(this, idString);
      } catch (Exception e) {
        throw new IllegalArgumentException("Invalid machine id string");
      }
    }
  }

  // STATIC METHODS

  /**
   * Fallback id used when nothing better is found for this machine.
   */
  private static final MachineId defaultId = new MachineId("hullabaloo", 4);

  /**
   * stores the result of this computation.
   */
  private static MachineId cachedId = null;

  /**
   * Returns the MachineId for THIS machine, computed once and cached.
   */
  public static MachineId getForThisMachine() {
    // cachedId is set to defaultId first, so the later "== defaultId" checks show whether any
    // source worked. Once it is set, it is never recomputed.
    if (cachedId == null) {
      // cache the result because this routine will be
      // used numerous times during a Headway session.
      cachedId = defaultId;

      int type = 5 ;

      boolean fullyQualified = false ;
      
      // On macOS the serial number (kind 7) is used first, then the first MAC address (kind 0).
      if ( HostUtils.getInstance().isMACosx() ) {
        String serialNo = HostUtils.getInstance().getSerialNo() ;
        if ( null != serialNo )
          cachedId = new MachineId( serialNo, 7 ) ;
        
        if ( cachedId == defaultId ) {
          String addresses[] = HostUtils.getInstance().getMACAddresses() ;
          if ( null != addresses ) {
            if ( addresses.length> 0 ) { 
              // we have at least one
              if ( null != addresses[0] ) 
                cachedId = new MachineId( addresses[0], 0 ) ;
            }
          }
        }
      }

      // On Windows the first entry of getMACAddresses is used, then getMACAddress, then
      // runGetMacWindows.
      if ( HostUtils.getInstance().isWindows() ) {
        // try mac address first
        String addresses[] = HostUtils.getInstance().getMACAddresses() ;
        if ( null != addresses ) {
          for ( int i=0; i<addresses.length; i++ ) {
            HeadwayLogger.info( "getInstanceForThisMachine 1) Found MAC address \"" + addresses[i] + "\" " + Math.abs(addresses[i].hashCode())) ;
          }
        }
        
        String macAddress = HostUtils.getInstance().getMACAddress() ;
        if ( null != macAddress && !macAddress.isEmpty() ) {
        	HeadwayLogger.info( "getInstanceForThisMachine 2) Found MAC address \"" + macAddress + "\" " + Math.abs(macAddress.hashCode())) ;
        }
        
        if ( null != addresses && addresses.length>0 && null != addresses[0] ) 
          cachedId = new MachineId( addresses[0], 0 ) ;
          else if( (null != macAddress && !macAddress.isEmpty()) )
          	cachedId = new MachineId( macAddress, 0 ) ;
        
        else {
          macAddress = HostUtils.getInstance().runGetMacWindows() ;
          cachedId = new MachineId( macAddress, 0 ) ;
        }
        
        if ( cachedId == defaultId ) {
          // if we did not succeed in getting the MAC address, then try the
          // volume number
          String v = HostUtils.getInstance().getWinVolumeString() ;
          if ( null != v) {
            cachedId = new MachineId( v, 8 ) ;
          } else {
            HeadwayLogger.info( "getWinVolumeString called but returned null") ;
          }
        }
      }
      
      // Reached on other platforms, and on macOS when neither source worked. MAC sources come
      // first. After that the host name is used, kind 5, or kind 6 with the fully qualified name
      // on Unix-like hosts.
      if ( cachedId == defaultId ) {

        if ( HostUtils.getInstance().isMACosx105OrGreater() )
          fullyQualified = true ;
        
        if ( HostUtils.getInstance().isNix() ) {
          fullyQualified = true ;
          type = 6 ;
        }
        
        String arr[] = HostUtils.getInstance().getMACAddresses() ;
        String addressString = firstOrNull(arr);
        if( addressString != null )
        {
        	cachedId = new MachineId(addressString, 0) ;
        	// Returns early, so the host name steps run only when no MAC address is found.
        	return cachedId;
        }
        
        if ( cachedId == defaultId ) {
        	String n = null ;
        	
        	String api_mac = HostUtils.getInstance().getMACAddress();
        	if(api_mac != null){
        		cachedId = new MachineId(api_mac, 0) ;
        		return cachedId;
        	}
        	
        	// as a last resort try linux mac address
        	String s = HostUtils.getInstance().getLinuxMACAddress();
        	if(s != null)
        	{
        		cachedId = new MachineId(s, 0) ;
        		return cachedId;
        	}
        }

        // Fallback chain: trimmed host name, then plain host name or the first of getHostNames
        // (kind 1), then user name (kind 2). If all are null, the default id stays cached.
        String hostname = HostUtils.getInstance().getHostNameTrimmed( fullyQualified ) ;
      
        if ( null != hostname ) {
          cachedId = new MachineId( hostname, type );		
        }
        
        else {
            // get regular host name
            hostname = HostUtils.getInstance().getHostName() ;
            if ( null == hostname ) {
              String allHosts[] = HostUtils.getInstance().getHostNames() ;
              hostname = firstOrNull(allHosts);              
            }
            if ( null != hostname ) {
              cachedId = new MachineId( hostname, 1 ) ;
            } else {

              String userName = HostUtils.getInstance().getUserName() ;
              if ( null != userName ) {
                cachedId = new MachineId( userName, 2 ) ;
              }				
            }
        }
      }
      
    }

    return cachedId;
  }

  /**
   * Returns null for a null or empty array. The first element itself may also be null.
   */
  private static String firstOrNull(String[] arr) {
    String addressString = null ;
    if ( null != arr ) {
      if ( arr.length> 0 ) { 
        // we have at least one
        addressString = arr[0] ;
      }
    }
    return addressString;
  }

  // "PUBLIC" INSTANCE METHODS

  @Override
  public String toString() {
    // The inverse of the string constructor: the hash digits followed by the kind digit.
    return String.valueOf(this.hostValue) + String.valueOf(this.kind);
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && o instanceof MachineId) {
      MachineId object = (MachineId) o;
      return this.hostValue == object.hostValue && this.kind == object.kind;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return this.hostValue + this.kind;
  }  

  /**
   * Recomputes the value for this id's own kind and compares hashes, without using
   * getForThisMachine. So an id of another kind than the cached one can still pass. Kind 4 passes
   * only for the default id, and unknown kinds fail.
   */
  public boolean isValidForThisMachine() {
    HeadwayLogger.info( "Testing MachineID for this machine for type " + this.toString() ) ;
	if ( 5 == this.kind ) {
	  // check just the unqualified host name
	  return matchesId( HostUtils.getInstance().getHostNameTrimmed(), 5 ) ;
	} else if ( 6 == this.kind ) {
	  // check case sensitive fully qualified host name
	  return matchesId( HostUtils.getInstance().getHostNameTrimmed( true ), 6 ) ;
	} else if ( 0 == this.kind ) {
    	// check the MAC address
      String[] macAddressList = HostUtils.getInstance().getMACAddresses() ;
      if ( null != macAddressList ) {
        for ( int i=0; i<macAddressList.length; i++ ) {
          HeadwayLogger.info( "isValidForThisMachine: Found MAC address \"" + macAddressList[i] + "\" " + Math.abs(macAddressList[i].hashCode())) ;
        }
      }
      if ( null != macAddressList && matchesAny( macAddressList, 0 ) )
        return true ;

      String macAddress = HostUtils.getInstance().getMACAddress();
      if ( null != macAddress && !macAddress.isEmpty() ) {
        HeadwayLogger.info( "isValidForThisMachine: Found API MAC address \"" + macAddress + "\" " + Math.abs(macAddress.hashCode())) ;
        return matchesId( macAddress, 0 ) ;
      }

      HeadwayLogger.info("isValidForThisMachine: No valid MAC addresses found") ;
      return false ;

    } else if ( 1 == this.kind ) {
		// get regular host name
		String hostName = HostUtils.getInstance().getHostName() ;
		if ( matchesId( hostName, 1 ) ) {
	  		return true ;
		} else {
	  		// try the other host names
	  		String allHosts[] = HostUtils.getInstance().getHostNames() ;
	  		return matchesAny( allHosts, 1 ) ;
		}
	} else if ( 2 == this.kind ) {
		return matchesId( HostUtils.getInstance().getUserName(), 2 ) ;
	} else if ( 8 == this.kind ) {
		// get volume number string
		String v = HostUtils.getInstance().getWinVolumeString() ;
    	return matchesId( v, 8 ) ;
    } else if ( 7 == this.kind ) {
      String serialNo = HostUtils.getInstance().getSerialNo() ;
      return matchesId( serialNo, 7 ) ;
    } else if ( 4 == this.kind ) {
    	return this.equals( defaultId ) ;
    } else if ( 3 == this.kind ) {
		// The primary IP is tried first, then the network configuration addresses, then all
		// addresses. The first match wins.
		if ( matchesPattern( HostUtils.getInstance().getIPAddress() ) ) {
	  		return true ;
		}
		// try the addresses from the network configuration
		String allIpAddresses[] = HostUtils.getInstance().getIPAddressesFromNetworkConfig() ;
		for ( int i=0; i<allIpAddresses.length; i++ ) {
	  		if ( matchesPattern( allIpAddresses[i] ) ) {
	    		return true ;
	  		}
		}
		// last resort: all addresses of this machine
		allIpAddresses = HostUtils.getInstance().getIPAddresses() ;
		for ( int i=0; i<allIpAddresses.length; i++ ) {
	  		if ( matchesPattern( allIpAddresses[i] ) ) {
	    		return true ;
	  		} 
		}
		return false;
    }

    return false;

  }

  /**
   * A null value never matches.
   */
  private boolean matchesId(String string, int expectedStatus) {
    if (string == null)
        return false;

    return this.equals(new MachineId(string, expectedStatus));
  }

  private boolean matchesAny(String[] strings, int expectedStatus) {
    for (int i = 0; i < strings.length; i++) {
      if (matchesId(strings[i], expectedStatus))
        return true;
    }

    return false;
  }

  /**
   * A malformed address, or an id without a pattern, counts as no match.
   */
  private boolean matchesPattern(String ipaddress) {
    try {
      return pattern.matches(new MachineIdPattern(this, ipaddress));

    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Prints the id that a value gives, as the default kind.
   */
  public static void main(String[] args) {
    if (args.length == 0) {
      HeadwayLogger.info("Usage: " + MachineId.class.getName() + " <value>");
      return;
    }
    // Logs only the hash. Append the kind digit to get a full id string.
    MachineId id = new MachineId(args[0], 4);
    HeadwayLogger.info("VALUE: " + args[0] + " .... GIVES ID: " + id.hostValue);
  }

}
