/*
 * Reads details of the local machine from Java system properties, the InetAddress and
 * NetworkInterface APIs, and OS commands run through Runtime.exec whose text output is parsed. The
 * OS checks isMacOSX, isUnixLike and isWindows choose which command getMACAddresses and
 * getHostNameForOs rely on. Failures are logged or printed and become null or an empty array
 * rather than exceptions. One shared instance holds two lazily filled MAC lookups, marked unset by
 * the sentinel text "not set yet".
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
 * Gathers identifying details of the local host: host name, addresses,
 * MAC addresses and similar values obtained from the OS.
 */
public class HostIdentity {
	/**
	 * Created when the class loads; the private constructor makes this the only instance.
	 */
	private static final HostIdentity INSTANCE = new HostIdentity();

	public static HostIdentity getInstance() {
		return INSTANCE;
	}

	private HostIdentity() {
	}

	/**
	 * This runs the Windows computer command <code>vol c:</code> and
	 * returns the token containing a '-' from the last line that is printed,
	 * which appears to be the volume serial number.
	 * If unsuccessful we return null.
	 */
	public String getWinVolumeString() {
		try {
			Process child = Runtime.getRuntime().exec("cmd /c vol c:");
			// Waits for the command to exit; only exit code 0 goes on to read the output, and any
			// other code is logged and gives null.
			int result = child.waitFor();
			if (result == 0) {
				BufferedReader is = new BufferedReader(new InputStreamReader(child.getInputStream()));
				String name = null;
				String l = is.readLine();
				// Keeps only the last line printed.
				while (l != null) {
					name = l;
					l = is.readLine();
				}
				is.close();
				if (name != null) {
					// Quotes are removed and the line split on spaces; the first token containing
					// a hyphen is returned, so tokens "x", "y-z", "w-v" give "y-z".
					name = name.replaceAll("\"", "").trim();
					StringTokenizer st = new StringTokenizer(name, " ");
					String serial = null;
					while (st.hasMoreTokens() && serial == null) {
						String serialThing = st.nextToken();
						if (serialThing.indexOf("-") >= 0) {
							serial = serialThing;
						}
					}
					if (serial == null) {
						HeadwayLogger.info("getWinVolumeString failed as empty string was returned");
						return null;
					} else {
						return serial;
					}
				} else {
					HeadwayLogger.info("getWinVolumeString failed as null was returned");
				}
			} else {
				HeadwayLogger.info("getWinVolumeString failed when 'cmd /c vol c:' exited with " + result);
			}
			return null;
		} catch (Exception ex) {
			// Any exception, including an interrupt while waiting, is logged with its stack trace
			// and gives null.
			HeadwayLogger.info("getWinVolumeString failed with " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return null;
		}
	}

	public String getHostNameForOs() {
		// Mac OS X 10.5 or later takes the first dot-separated segment of the host name; every
		// other OS takes the last one.
		return getHostNameSegment(isMacOSX105OrGreater());
	}

	public String getHostNameSegment(boolean shortForm) {

		String result = getHostName2();
		// For "alpha.beta.gamma" the short form is "alpha" and the long form "gamma"; a name
		// without a dot is returned whole, and a blank segment, as ".gamma" gives in short form,
		// becomes null.
		if (result != null) {
			if (shortForm) {
				// get first segment
				int i = result.indexOf('.');
				if (i != -1) {
					result = nullIfBlank(result.substring(0, i));
				}
			} else {
				// get last segment
				int i = result.lastIndexOf('.');
				if (i != -1) {
					result = nullIfBlank(result.substring(i + 1));
				}
			}
		}
		return result;
	}

	public String getHostName2() {

		try {
			String hostName = InetAddress.getLocalHost().getHostName();
			// A blank name comes back as null; any other name is trimmed.
			return nullIfBlank(hostName);
		} catch (Exception e) {
			HeadwayLogger.info("getHostName failed with " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return null;
		}
	}

	public String getIPAddress() {

		try {
			// Text form of whatever address InetAddress resolves for the local host.
			String result = InetAddress.getLocalHost().getHostAddress();
			return nullIfBlank(result);
		} catch (Exception e) {
			HeadwayLogger.info("getIPAddress failed with " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return null;
		}
	}

	public String[] getIPAddresses() {
		try {
			// A set removes duplicates across interfaces, so the order of the returned array is
			// not defined.
			Set uniqueAddresses = new HashSet();
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
				Enumeration addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
					// Skips loopback addresses and any address whose text contains a colon,
					// leaving IPv4 addresses.
					if (address != null && !address.isLoopbackAddress() && address.getHostAddress().indexOf(":") == -1) {
						uniqueAddresses.add(address.getHostAddress());
					}
				}
			}
			String[] addresses = new String[uniqueAddresses.size()];
			uniqueAddresses.toArray(addresses);
			return addresses;
		} catch (Exception e) {
			HeadwayLogger.info("Error checking IP addresses. Stack trace follows");
			HeadwayLogger.logStackTrace(e);
			// Any failure, including a null interface enumeration, gives an empty array, so the
			// result is never null.
			return new String[0];
		}
	}

	public String getUserName() {
		String result;
		result = System.getProperty("user.name");
		// Null when the user.name property is missing or blank.
		return nullIfBlank(result);
	}

	public boolean isMacOSX() {
		String osname = System.getProperty("os.name");
		// Case-insensitive prefix match on the os.name property.
		if (osname != null && osname.toLowerCase().startsWith("mac os x")) {
			return true;
		}
		return false;
	}

	public boolean isMacOSX105OrGreater() {
		if (isMacOSX()) {
			String osVersion = System.getProperty("os.version");
			if (osVersion != null) {
				try {
					int maj;
					// Dotted versions compare major then minor: "10.4.11" gives false, "10.6" and
					// "11.2" give true. A bare number such as "12" is true only above 10.
					if (osVersion.indexOf(".") > -1) {
						StringTokenizer st = new StringTokenizer(osVersion, ".");
						maj = Integer.parseInt(st.nextToken());
						if (maj > 10) {
							return true;
						}
						if (maj == 10) {
							maj = Integer.parseInt(st.nextToken());
							if (maj >= 5) {
								return true;
							}
						}
					} else {
						maj = Integer.parseInt(osVersion);
						if (maj > 10) {
							return true;
						}
					}
				} catch (Exception exception) {
					// A parse failure, such as a non-numeric part or "10." with no minor, is
					// logged as a warning and falls through to false.
					HeadwayLogger.warning("isMACosx105OrGreater(): " + exception);
				}
			}
		}
		return false;
	}

	public boolean isUnixLike() {

		String os = System.getProperty("os.name");
		if (os != null) {
			os = os.trim().toLowerCase();
			// Substring match on the lower-cased name, so "Linux" matches through "nux".
			if (os.indexOf("nux") >= 0 || os.indexOf("nix") >= 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isWindows() {
		String osname = System.getProperty("os.name");
		if (osname != null) {
			osname = osname.toLowerCase();
			// Case-insensitive match on "win" anywhere in os.name.
			if (osname.indexOf("win") >= 0) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Each pattern must match a whole ipconfig line; group 1 takes the text after the last ": " on
	 * the line, since the second .* is greedy.
	 */
	private static final Pattern physicalAddressPattern = Pattern.compile(".*Physical Address.*: (.*)");
	private static final Pattern ipAddressPattern = Pattern.compile(".*IP Address.*: (.*)");
	private static final Pattern hostNamePattern = Pattern.compile(".*Host Name.*: (.*)");

	private String nullIfBlank(String source) {
		// Trims the value; null, empty or whitespace-only input gives null.
		return (source != null && source.trim().length() > 0) ? source.trim() : null;
	}

	public String getMacAddressWindows() {

		try {
			List<String> commands = new ArrayList<>();
			Process process = Runtime.getRuntime().exec("cmd /c getmac /nh");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Only the first line that contains a space decides the result; lines with no space,
			// such as blank ones, are skipped.
			while ((line = bufferedReader.readLine()) != null) {
				// A line containing the text N\A ends the search with null.
				if (line.contains("N\\A")) {
					return null;
				}
				int index = line.indexOf(' ');
				if (index != -1) {
					// Returns the first space-separated token with hyphens turned into colons, so
					// "AA-BB" becomes "AA:BB".
					return line.substring(0, index).replace('-', ':');
				}
			}
		} catch (Exception e) {
			// Failures are logged as a warning without a stack trace, and null is returned.
			HeadwayLogger.warning("GetMac cmd call failed");
		}
		return null;
	}

	private String[] runIpconfigMatch(Pattern pattern) {
		try {
			List list = new ArrayList();
			Process child = Runtime.getRuntime().exec("cmd /c ipconfig /all");
			BufferedReader is = new BufferedReader(new InputStreamReader(child.getInputStream()));
			// Reads every line; each full match with a non-blank group 1 adds that group,
			// untrimmed, in output order, and any exception gives an empty array.
			for (String l = is.readLine(); l != null; l = is.readLine()) {
				Matcher matcher = pattern.matcher(l);
				if (matcher.matches() && nullIfBlank(matcher.group(1)) != null) {
					list.add(matcher.group(1));
				}
			}
			is.close();
			String[] result = new String[list.size()];
			list.toArray(result);
			return result;
		} catch (Exception e) {
			// could do with some diagnostics!
			return new String[0];
		}
	}

	/**
	 * Each command runs through /bin/sh -c so the pipe into awk works. awk prints one field of
	 * each matching line: the fourth for ioreg and netstat, the fifth for HWaddr lines, and the
	 * last for eth0 and wlan0 lines.
	 */
	private static final String[] ioregSerialCommand = new String[]{
			"/bin/sh",
			"-c",
			"/usr/sbin/ioreg -l | awk '/IOPlatformSerialNumber/ { print $4; }'"
	};
	private static final String[] netstatEn0Command = new String[]{"/bin/sh", "-c", "netstat -I en0 | awk '/en0/ { print $4; }'"};
	private static final String[] ifconfigHwaddrCommand = new String[]{"/bin/sh", "-c", "ifconfig | awk '/HWaddr/ { print $5; }'"};
	private static final String[] ifconfigEth0Command = new String[]{"/bin/sh", "-c", "ifconfig | awk '/eth0/ { print ( $(NF) ) }'"};
	private static final String[] ifconfigWlan0Command = new String[]{"/bin/sh", "-c", "ifconfig | awk '/wlan0/ { print ( $(NF) ) }'"};

	public String getLinuxMACAddress() {
		String result = null;
		boolean DEBUG = false;
		// Tries four commands in a fixed order and returns the first non-null result: netstat on
		// en0, then the ifconfig HWaddr, eth0 and wlan0 lines.
		String netstatEn0 = runAwkCommand(netstatEn0Command);
		if (netstatEn0 != null) {
			result = netstatEn0;
			if (DEBUG) {
				HeadwayLogger.info("getLinuxMACAddress got MAC (1) " + result);
			}
			return result;
		}
		String ifconfigHwaddr = runAwkCommand(ifconfigHwaddrCommand);
		if (ifconfigHwaddr != null) {
			result = ifconfigHwaddr;
			if (DEBUG) {
				HeadwayLogger.info("getLinuxMACAddress got MAC (2) " + result);
			}
			return result;
		}
		String ifconfigEth0 = runAwkCommand(ifconfigEth0Command);
		if (ifconfigEth0 != null) {
			result = ifconfigEth0;
			if (DEBUG) {
				HeadwayLogger.info("getLinuxMACAddress got MAC (3) " + result);
			}
			return result;
		}

		String ifconfigWlan0 = runAwkCommand(ifconfigWlan0Command);
		if (ifconfigWlan0 != null) {
			result = ifconfigWlan0;
			if (DEBUG) {
				HeadwayLogger.info("getLinuxMACAddress got MAC (4) " + result);
			}
			return result;
		}

		HeadwayLogger.severe("Cannot get MAC address for Linux, using alternatives");
		// Reached only when all four commands gave null, so this returns null.
		return ifconfigWlan0;

	}


	/**
	 * Reads only the first output line without waiting for the process to exit, strips double
	 * quotes and trims it. No output or an empty result gives null, and any exception is logged
	 * with its stack trace and gives null.
	 */
	private String runAwkCommand(String[] command) {
		boolean DEBUG = false;
		String result = null;
		try {
			if (DEBUG) {
				StringBuffer allCommand = new StringBuffer();
				allCommand.append("getMacOSAWKedOutput running command ");
				for (int i = 0; i < command.length; i++) {
					allCommand.append(command[i]);
				}
				HeadwayLogger.info(allCommand.toString());
			}
			Process child = Runtime.getRuntime().exec(command);
			BufferedReader is = new BufferedReader(new InputStreamReader(child.getInputStream()));
			result = is.readLine();
			is.close();
			if (result != null) {
				if (DEBUG) {
					HeadwayLogger.info("getMacOSAWKedOutput  returned , " + result);
				}
				result = result.replaceAll("\"", "").trim();
				if (result.equals("")) {
					HeadwayLogger.info("getMacOSAWKedOutput failed as empty string was returned");
					result = null;
				} else {
					HeadwayLogger.info("getMacOSAWKedOutput got MAC address: " + result);
				}
			} else {
				HeadwayLogger.info("getMacOSAWKedOutput failed as null was returned");
			}
			return result;
		} catch (Exception ex) {
			HeadwayLogger.info("getMacOSAWKedOutput failed with " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return null;
		}

	}

	/**
	 * Holds the sentinel until getMacAddress first runs on Mac OS X, then holds the ioreg
	 * command's result.
	 */
	private String cachedMacAddress = "not set yet";

	public String getMacAddress() {
		// on Mac OS X this caches the platform serial number reported by ioreg
		if (isMacOSX() && cachedMacAddress.equals("not set yet")) {
			cachedMacAddress = runAwkCommand(ioregSerialCommand);
		}
		// On any other OS the sentinel text itself is returned.
		return cachedMacAddress;
	}

	/**
	 * A one-element array holding the sentinel marks the MAC list as not yet looked up.
	 */
	private String[] cachedMacAddresses = new String[]{"not set yet"};

	public String getHardwareMacAddress() {
		String result = null;
		try {
			// Uses the interface carrying the local host's resolved address; no such interface, or
			// one without a hardware address, gives null.
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);
			if (networkInterface == null) {
				return null;
			}
			byte[] mac = networkInterface.getHardwareAddress();
			if ((mac == null) || (mac.length == 0)) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				// Each byte prints as two upper-case hex digits joined by colons, so bytes 0x0A
				// and 0xFF give "0A:FF".
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
			}
			return sb.toString();
		} catch (UnknownHostException e) {

			e.printStackTrace();

		} catch (SocketException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each exception type prints its stack trace, and null is returned.
		return result;
	}

	public String[] getMACAddresses() {
		boolean DEBUG = false;
		// Looks up only while the cache still holds the sentinel array; after that the cached
		// value, which may be null or empty, is returned without running commands.
		if (cachedMacAddresses != null && cachedMacAddresses.length == 1 && cachedMacAddresses[0] != null && cachedMacAddresses[0].equals("not set yet")) {
			// Mac OS X is tested before isUnixLike, and any OS that is neither goes to ipconfig.
			if (isMacOSX()) {
				String netstatEn0 = runAwkCommand(netstatEn0Command);
				if (netstatEn0 != null) {
					cachedMacAddresses = new String[]{netstatEn0};
				} else {
					// A failed Mac lookup caches null, so later calls skip the lookup and return
					// null.
					cachedMacAddresses = null;
				}
			} else if (isUnixLike()) {
				if (DEBUG) {
					HeadwayLogger.info("OS isNix");
				}
				String nixMac = getLinuxMACAddress();
				// A null Linux result leaves the sentinel array in place, so this call returns it
				// and the next call tries again.
				if (nixMac != null) {
					if (DEBUG) {
						HeadwayLogger.info("getMACAddresses got NIX Mac address " + nixMac);
					}
					cachedMacAddresses = new String[]{nixMac};
				} else {
					if (DEBUG) {
						HeadwayLogger.info("getMACAddresses got NULL Mac address ");
					}

				}
			} else {
				if (DEBUG) {
					HeadwayLogger.info("OS NOT Nix");
				}
				// Caches every Physical Address value from ipconfig /all, possibly as an empty
				// array.
				cachedMacAddresses = runIpconfigMatch(physicalAddressPattern);
			}
		}
		return cachedMacAddresses;
	}

	/**
	 * Runs ipconfig /all on every call; unlike the MAC lookup, these results are not cached.
	 */
	public String[] getIpConfigHostNames() {
		return runIpconfigMatch(hostNamePattern);
	}

	public String[] getIpConfigAddresses() {
		return runIpconfigMatch(ipAddressPattern);
	}
}
