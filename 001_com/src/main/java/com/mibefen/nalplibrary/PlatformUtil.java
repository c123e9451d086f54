/*
 * Maps the JVM's os.name and os.arch system properties to a short platform label and answers
 * yes-or-no platform checks. Each check lowercases the properties and tests for substrings,
 * treating any arch that contains 64, such as amd64 or aarch64, as 64-bit. getPlatformName tries
 * the checks in a fixed order, and describePlatform reports the raw values next to the resulting
 * label.
 */
package com.mibefen.nalplibrary;

public class PlatformUtil
{
	public static String getPrimaryCode()
	{
		return "-3106";
	}

	public static String getSecondaryCode()
	{
		return "-33149";
	}
	
	/*
	 * Return platform names based on JVM/OS Arch.
	 * Unrecognized platforms return null
	 */
	public static String getPlatformName()	{
		// Windows is checked first, then macOS, then Linux; an OS name matching none of them falls
		// through to null. If either property is missing, toLowerCase throws inside a check and
		// the catch also returns null.
		try
		{
			if (isWindows64())
			{
				return "win64";
			}
			if (isWindows32())
			{
				return "win32";
			}
			if (isMacOs())
			{
				return "macosx";
			}
			if (isLinux64())
			{
				return "linux64";
			}
			if (isLinux32())
			{
				return "linux32";
			}
		}
		catch (Exception ex)
		{
			System.err.println("Whoops. Didn't expect that.");
			return null;
		}
		return null;
	}
	
	public static boolean isMacOs(){
		String os = System.getProperty("os.name").toLowerCase();
		return os.contains("mac os");
	}
	
	public static boolean isLinux64(){
		String os = System.getProperty("os.name").toLowerCase();
		String platform = System.getProperty("os.arch").toLowerCase();
		return os.contains("linux") && platform.contains("64");
	}
	
	public static boolean isLinux32(){
		String os = System.getProperty("os.name").toLowerCase();
		String platform = System.getProperty("os.arch").toLowerCase();
		return os.contains("linux") && !(platform.contains("64"));
	}
	
	public static boolean isWindows64(){
		String os = System.getProperty("os.name").toLowerCase();
		String platform = System.getProperty("os.arch").toLowerCase();
		return os.contains("windows") && platform.contains("64");
	}
	
	public static boolean isWindows32(){
		String os = System.getProperty("os.name").toLowerCase();
		String platform = System.getProperty("os.arch").toLowerCase();
		return os.contains("windows") && !(platform.contains("64"));
	}
	
	/**
	 * linux32 is not listed here, so a 32-bit Linux host gets a name from getPlatformName but is
	 * reported as unsupported.
	 */
	public static boolean isSupportedPlatform(){
		if (isMacOs() || isWindows64() || isLinux64() || isWindows32()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * For example, Linux on amd64 gives "os.name: Linux, os.arch: amd64, maps to: linux64".
	 */
	public static String describePlatform(){
		StringBuffer sb = new StringBuffer();
		sb.append("os.name: " + System.getProperty("os.name")+", ");
		sb.append("os.arch: " + System.getProperty("os.arch")+", ");
		sb.append("maps to: " + getPlatformName());
		
		return sb.toString();
	}
}
