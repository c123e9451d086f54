/*
 * Collects facts about the local machine: host name, IP addresses, user name, OS family, MAC
 * addresses, the Windows C: volume string and the OS X platform serial number. Some values come
 * from Java networking and system properties, others from running shell commands (cmd, ipconfig,
 * getmac, ioreg, ip, netstat, ifconfig with awk) and parsing their text output. One shared
 * instance is reached through getInstance. Its two cached fields, serialNo and macAddresses, hold
 * the "not set yet" sentinel until their first lookup. The OS checks decide which command path
 * getMACAddresses and getHostNameTrimmed take. Most lookups catch exceptions, log them, and return
 * null or an empty array instead of throwing.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a utility class which captures environment variables which
 * vary between different deployment environments and makes them available
 * through a standardised interface.
 */
public class HostUtils {
    /**
     * Created eagerly, and the constructor is private, so every caller shares this one instance
     * and its cached MAC and serial values.
     */
    private static final HostUtils instance = new HostUtils();

    public static HostUtils getInstance()
    {
        return instance;
    }

    private HostUtils()
    {}


    /*
     *   Runs "cmd /c vol c:" and returns the first word containing a '-' from the LAST line of its output.
     */
    public String getWinVolumeString()
    {
    	try
		{	
    		// Output is parsed only after a zero exit code; any other code is logged and the
    		// method falls through to return null.
    		Process p = Runtime.getRuntime().exec("cmd /c vol c:");
    		int rc = p.waitFor();
    		if (rc == 0) {
    		    BufferedReader br = new BufferedReader( new InputStreamReader(p.getInputStream()));
                String lastLine = null;
                // Each line overwrites the previous one, so only the last line of the output is
                // kept.
                for (String l = br.readLine(); l != null; l = br.readLine()) {
                	lastLine = l;
                }
                br.close();

                if (lastLine != null) {
                    // Double quotes are stripped and the line trimmed, then the first
                    // space-separated token containing a hyphen is taken; e.g. a last line "Volume
                    // Serial Number is 1A2B-3C4D" yields "1A2B-3C4D".
                    String cleanLine = lastLine.replaceAll("\"", "").trim();
                    String volStr = null;
					StringTokenizer st = new StringTokenizer(cleanLine," ");
					// The loop stops at the first hyphenated token because volStr becomes
					// non-null.
					while (st.hasMoreTokens() && (volStr == null) ) {
						String w = st.nextToken();
						if (w.indexOf("-") >= 0) {
							volStr = w;
						}
					}
                	if (volStr != null) { // found it
                		return volStr;
                	} else {
                		HeadwayLogger.info("getWinVolumeString failed as empty string was returned");
                	}
    		    } else {
    		    	HeadwayLogger.info("getWinVolumeString failed as null was returned");
    		    }
    			
    		} else {
    			HeadwayLogger.info("getWinVolumeString failed when 'cmd /c vol c:' exited with " + rc);
    		}
		}
    	catch (Exception e)
		{
    		HeadwayLogger.info("getWinVolumeString failed with " + e.getMessage());
    		HeadwayLogger.logStackTrace(e);
		}
    	return null;
    }

    /** Returns a trimmed host name.
     * On MAC OS X >= 10.5 the first element of the host name is used, otherwise the last.
     * @return is the pc name or null if unavailable.
     */
    public String getHostNameTrimmed() {
    	// OS X 10.5 or later takes the first dot-separated label; every other platform takes the
    	// last.
    	return getHostNameTrimmed(isMACosx105OrGreater());
    }

    /** Returns a trimmed host name.
     * @param firstNotLast - if true, return first element in name, if false, return last, e.g., if getHostName() returns "aa.bb.cc", return "aa" or "cc"?
     * @return is the pc name or null if unavailable.
     */
    public String getHostNameTrimmed(boolean firstNotLast) {
        // For "aa.bb.cc", true gives "aa" and false gives "cc". A name with no dot is returned
        // unchanged, and null from getHostName passes straight through.
        String hostName = getHostName();
        if (hostName != null) 
        {
			if (firstNotLast)
			{
				int index = hostName.indexOf('.');
				if (index != -1) 
				{
					// An empty piece becomes null; e.g. ".cc" with firstNotLast true gives "" and
					// so null.
					hostName = trimOrNull(hostName.substring(0,index));
				}
			}
			else
			{
	            int index = hostName.lastIndexOf('.');
	            if (index != -1) 
	            {
	                hostName = trimOrNull(hostName.substring(index+1));
	            }
			}
        }
        
        return hostName;
    }
    
    public String getHostName()
    {
        try
        {
            // A blank host name is turned into null, just like a lookup failure.
            return trimOrNull(InetAddress.getLocalHost().getHostName());
        }
        catch (Exception e)
        {
            HeadwayLogger.warning("getHostName failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return null;
        }
    }

    public String getIPAddress() 
    {
        try   
        {
            // This is the address the local host name resolves to, which may not be one of the
            // interface addresses listed below.
            return trimOrNull(InetAddress.getLocalHost().getHostAddress());
        }
        catch (Exception e)
        {
            HeadwayLogger.warning("getIPAddress failed with " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
            return null;
        }
    }

    /*
     * Returns the IPv4 addresses which are NOT loopback addresses, according to java net.
     * Unlike getMACAddresses, this is evaluated on every call.
     * Returns an empty array on error.
     */
     public String[] getIPAddressesFromNetworkConfig() 
     {
         try   
         {
        	// The set drops addresses seen on more than one interface. The returned order follows
        	// HashSet iteration, not interface order.
        	Set<String> ips = new HashSet<String>();
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
            {
               NetworkInterface ni = en.nextElement();
               for(Enumeration<InetAddress> ea = ni.getInetAddresses(); ea.hasMoreElements();) 
               {
                  InetAddress inetAddress = ea.nextElement();
                  // Any textual address containing a colon is skipped, so IPv6 forms are excluded
                  // and only IPv4 addresses remain.
                  if (inetAddress != null && !inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                      ips.add(inetAddress.getHostAddress());
                  }
               }
            }
            String[] addresses = new String[ips.size()];
            ips.toArray(addresses);
            return addresses;
         }
         catch (Exception e)
         {
             HeadwayLogger.warning("Error checking IP addresses. Stack trace follows");
             HeadwayLogger.logStackTrace(e);
             return new String[]{};
         }
     }    

    public String getUserName()
    {
        // A missing or whitespace-only user.name gives null.
        return trimOrNull(System.getProperty("user.name"));
    }

    public boolean isMACosx() {
    	String os = System.getProperty("os.name");
    	return (os != null) && (os.toLowerCase().startsWith("mac os x"));
    }
    
    public boolean isMACosx105OrGreater() {
    	if (isMACosx()) {
    		String version = System.getProperty("os.version");
    		if (version != null) {
    	    	try {
    	    		// "10.4.11" gives major 10, minor 4 and so false; "10.15" gives true; "11" has
    	    		// no dot and 11 > 10 gives true; "10" gives false. A non-numeric token, or
    	    		// "10." with no minor token, throws; the exception is logged and the result is
    	    		// false.
    	    		if (version.indexOf(".") > -1) { 
    					StringTokenizer st = new StringTokenizer(version,".");
    					int vMajor = Integer.parseInt(st.nextToken());
    					if (vMajor > 10) {
    						return true;
    					} else if (vMajor == 10) {
    						int vMinor = Integer.parseInt(st.nextToken());
    	    		        if (vMinor >= 5) {
    	    			        return true;
    	    		        }
    					}
    				} else {
	    				int vMajor = Integer.parseInt(version);
						if (vMajor > 10) {
							return true;
						}
    				}
    	    	} catch (Exception e) {
    	    		HeadwayLogger.warning("isMACosx105OrGreater(): " + e);
    	    	}
    		}
    		
    	}
        return false;
    }

    public boolean isNix() {
    	String os = System.getProperty("os.name");
    	if (os != null) {
    		os = os.toLowerCase();
    		// The match is a substring test on the lowercased name, so any os.name containing
    		// "nux" or "nix" counts.
    		return (os.indexOf("nux") >= 0) || (os.indexOf("nix") >= 0);
    	}
    	return false;
    }

    public boolean isWindows() {
    	String os = System.getProperty("os.name");
    	if (os != null) {
    		os = os.toLowerCase();
    		// Any os.name containing "win" in any case counts.
    		return (os.indexOf("win") >= 0);
    	}
    	return false;
    }

    
    /**
     * matches() must cover the whole line. Because the .* before ": " is greedy, group 1 is the
     * text after the last ": " on a line whose label contains the phrase.
     */
    private static final Pattern physicalAddressPattern= Pattern.compile(".*Physical Address.*: (.*)");
    private static final Pattern ipAddressPattern= Pattern.compile(".*IP Address.*: (.*)");
    private static final Pattern hostNamePattern= Pattern.compile(".*Host Name.*: (.*)");

    private String trimOrNull( String stringValue)
    {
        // Whitespace-only input counts as empty and gives null; anything else comes back trimmed.
        if (stringValue == null || stringValue.trim().length() == 0)
            return null;
        else
            return stringValue.trim();
    }

    /* (Windows only)
     * Runs 'cmd /c getmac /nh' and returns the first listed physical address,
     * with '-' replaced by ':'. Returns null if no address is found.
     */
    public String runGetMacWindows()
    {
    	try {
    		List<String> macCodes = new ArrayList<String>();

    		String cmd = "cmd /c getmac /nh";
    		Process process = Runtime.getRuntime().exec(cmd);
    		BufferedReader er = new BufferedReader( new InputStreamReader(process.getInputStream()));
    		// A line containing the literal text N\A ends the search with null. Lines without a
    		// space are skipped. The first line with a space returns its text before that space,
    		// with hyphens turned to colons, e.g. "00-1A-2B" becomes "00:1A:2B".
    		for (String result = er.readLine(); result != null; result = er.readLine()) {
    			if (result.contains("N\\A")) { // no address found
    				return null;
    			} else {
    				int p = result.indexOf(' ');
    				if (p != -1) { // found one
    					String macCode = result.substring(0, p);
    					macCode = macCode.replace('-', ':');
    					return macCode;
    				}
    			}
    		}
    	} catch (Exception e) {
    		HeadwayLogger.warning("GetMac cmd call failed: " + e.getMessage());
    	}

    	return null;
    }

    // Collects the non-empty values matched by the pattern in the output of "ipconfig /all".
    private String[] findWinConfigValues(Pattern pattern) {
    	try {
		    List<String> associations = new ArrayList<String>();
			String cmd = "cmd /c ipconfig /all";
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader br = new BufferedReader( new InputStreamReader(process.getInputStream()));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				Matcher matcher = pattern.matcher(line);
				// Lines whose captured value is blank are skipped, but accepted values are stored
				// untrimmed.
				if (matcher.matches() && trimOrNull(matcher.group(1)) != null) {
					associations.add(matcher.group(1));
				}
			}
			br.close();

			// There is one entry per matching line, in output order, with duplicates kept; an
			// exception gives an empty array.
			String iparray[] = new String[associations.size()];
			associations.toArray(iparray);
			return iparray;
			
		} catch (Exception e) {
			HeadwayLogger.warning("findWinConfigValues cmd call failed: " + e.getMessage());
		}
		
    	return new String[]{};
    }
    
    /**
     * Each command goes through /bin/sh -c so that the pipe into awk works. awk prints one field
     * from the matching lines, and runAwkCommand keeps only the first line it prints.
     */
    private static final String[] serialNoCommand = 
    {"/bin/sh", 
     "-c", 
     "/usr/sbin/ioreg -l | awk '/IOPlatformSerialNumber/ { print $4; }'"};

    /**
     * Prints field 4 of the netstat lines that mention en0.
     */
    private static final String[] en0MacCommand = 
    {"/bin/sh", 
     "-c", 
     "netstat -I en0 | awk '/en0/ { print $4; }'"};

    /**
     * Prints field 2 of the lines containing "ether". The two variants below differ only by the
     * absolute path to ip, for when ip is not on PATH.
     */
    private static final String[] ipLinkCommand = 
    {"/bin/sh", 
     "-c", 
     "ip link show | awk '/ether/ { print $2; }'"};

    private static final String[] sbinIpLinkCommand = 
        {"/bin/sh", 
         "-c", 
         "/sbin/ip link show | awk '/ether/ { print $2; }'"};

    private static final String[] usrSbinIpLinkCommand = 
        {"/bin/sh", 
         "-c", 
         "/usr/sbin/ip link show | awk '/ether/ { print $2; }'"};
    
    private static final String[] ifconfigHwaddrCommand = 
    {"/bin/sh", 
     "-c", 
     "ifconfig | awk '/HWaddr/ { print $5; }'"};

    /**
     * $(NF) prints the last field of any ifconfig line mentioning eth0; the wlan0 command works
     * the same way.
     */
    private static final String[] ifconfigEth0Command = 
    {"/bin/sh", 
     "-c", 
     "ifconfig | awk '/eth0/ { print ( $(NF) ) }'"};
    
    private static final String[] ifconfigWlan0Command = 
    { "/bin/sh", "-c", "ifconfig | awk '/wlan0/ { print ( $(NF) ) }'" };
    
    // Tries each known command in turn and returns the first MAC address found.
    public String getLinuxMACAddress() {
    	// The commands run in this fixed order and the first non-null result wins, so later
    	// commands are never started once one succeeds.
    	String mac = runAwkCommand(ipLinkCommand);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (0A) " + mac);
    		return mac;
    	}
    	mac = runAwkCommand(sbinIpLinkCommand);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (0B) " + mac);
    		return mac;
    	}
    	mac = runAwkCommand(usrSbinIpLinkCommand);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (0C) " + mac);
    		return mac;
    	}
    	
    	mac = runAwkCommand(en0MacCommand);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (1) " + mac);
    		return mac;
    	}

    	mac = runAwkCommand(ifconfigHwaddrCommand);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (2) " + mac);
    		return mac;
    	}

    	mac = runAwkCommand(ifconfigEth0Command);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (3) " + mac);
    		return mac;
    	}

    	mac = runAwkCommand(ifconfigWlan0Command);
    	if (mac != null) {
    		HeadwayLogger.debug("getLinuxMACAddress got MAC (4) " + mac);
    		return mac;
    	}

    	HeadwayLogger.severe("Cannot get MAC address for Linux, using alternatives");
    	// All seven commands produced nothing usable.
    	return mac; // will be null
    }
    
    // Runs the command and returns the first line of its output, unquoted and trimmed, or null.
    private String runAwkCommand(String[] cmd) {
    	try {
    		// The debug message joins the command parts with no separators.
    		if (HeadwayLogger.DEBUG) {
				StringBuffer sb = new StringBuffer();
				sb.append("getMacOSAWKedOutput running command: ");
				for (int si = 0; si < cmd.length; si++) {
					sb.append(cmd[si]);
				}
				HeadwayLogger.debug(sb.toString());
    		}

			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader br = new BufferedReader( new InputStreamReader(process.getInputStream()));
			// Only the first output line is read and the exit code is not checked, so a command
			// that prints nothing gives null here.
			String result = br.readLine();
			br.close();

			if (result != null) {
				HeadwayLogger.debug("getMacOSAWKedOutput  returned , " + result);
				// Double quotes are removed, so a quoted field comes back bare; a result that is
				// empty after trimming becomes null.
				result = result.replaceAll("\"", "").trim();
				if (result.isEmpty()) {
					result = null;
					HeadwayLogger.warning("getMacOSAWKedOutput failed as empty string was returned");
				} else {
					HeadwayLogger.info("getMacOSAWKedOutput got MAC address: " + result);
				}
			} else {
				HeadwayLogger.warning("getMacOSAWKedOutput failed as null was returned");
			}

			return result;
			
		} catch (Exception e) {
			HeadwayLogger.warning("getMacOSAWKedOutput failed with " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
		}
		
    	return null;
    }
    
    /**
     * Holds the sentinel until the first OS X lookup replaces it with the command result.
     */
    private String serialNo = "not set yet";

    /* (OS X only)
     * Reads the platform serial number from ioreg on first call and caches it.
     */
    public String getSerialNo() {
		// On a host that is not OS X the sentinel string itself is returned.
		if (isMACosx() && serialNo.equals("not set yet")) {
			serialNo = runAwkCommand(serialNoCommand);			
		}

		return serialNo;
    }
    
    /**
     * This one-element sentinel array means "not looked up yet". getMACAddresses replaces it with
     * the found addresses or null, or leaves it in place when the Linux search fails.
     */
    private String[] macAddresses = { "not set yet" };

    public String getMACAddress() {
        String mac = null;
    	try {
    	    
        	// Uses the interface bound to the address the host name resolves to; if no interface
        	// holds that address, the result is null.
        	NetworkInterface ni = NetworkInterface.getByInetAddress( InetAddress.getLocalHost() );
        	if ( ni == null )               { return null; }
        	
        	byte[] address = ni.getHardwareAddress();
        	if ( (address == null) || (address.length == 0) )
        			{ return null; }

        	StringBuilder sb = new StringBuilder();
        	for ( int i = 0; i < address.length; i++ ) {
        	    // Each byte becomes two uppercase hex digits, treated as unsigned, with colons
        	    // between them; e.g. bytes 0x00, 0x1A, 0xFF give "00:1A:FF".
        	    sb.append( String.format( "%02X%s", Byte.valueOf(address[i]), (i < address.length - 1) ? ":" : "" ) );
        	}

        	mac = sb.toString();
    	} catch (UnknownHostException e) {
    		HeadwayLogger.logStackTrace( e );
    	} catch (SocketException e) {
    		HeadwayLogger.logStackTrace( e );
    	} catch ( Exception e ) {
    		HeadwayLogger.logStackTrace( e );
    	}
    	return ( mac );
    }
        
    /*
     * Returns the MAC addresses, determined once and cached for subsequent calls.
     * OS X uses en0, Linux tries several commands, otherwise "ipconfig /all" is parsed.
     */
    public String[] getMACAddresses() {
		// The lookup runs only while the untouched sentinel is present. Once the array is
		// replaced, even by null or an empty array, later calls return the cached value.
		if (macAddresses != null && macAddresses.length == 1 && macAddresses[0] != null && macAddresses[0].equals("not set yet")) {
	    	if (isMACosx()) {
				String mac = runAwkCommand(en0MacCommand);
				if (mac != null) {
					macAddresses = new String[]{ mac };
				} else {
					// Caches null, so OS X never retries after a failed en0 lookup.
					macAddresses = null;
				}
	    	} else if (isNix()) {
	        	HeadwayLogger.debug("OS isNix");
	        	String m = getLinuxMACAddress();
	        	if (m != null) {
		        	HeadwayLogger.debug("getMACAddresses got NIX Mac address " + m);
	    			macAddresses = new String[] { m };
	        	} else {
		        	// macAddresses keeps the sentinel, so this call returns {"not set yet"} and
		        	// the next call tries the Linux commands again.
		        	HeadwayLogger.debug("getMACAddresses got NULL Mac address ");
	        	}
			} else { // windows is default
	        	HeadwayLogger.debug("OS NOT Nix");
	    		// Every OS that is neither OS X nor matched by isNix falls to parsing ipconfig; an
	    		// empty result is cached as well.
	    		macAddresses = findWinConfigValues(physicalAddressPattern);
			}
        }

        return macAddresses;
    }

    public String[] getHostNames() {
		// ipconfig runs again on each call, with no caching. Where cmd cannot start, the exception
		// is caught and an empty array comes back.
		return findWinConfigValues(hostNamePattern);
    }
    
    public String[] getIPAddresses() {
		return findWinConfigValues(ipAddressPattern);
    }
    
}
