/*
 * Gathers host, JVM and application details plus registration, proxy and daemon values into one
 * sorted property set that can be written to a file and read back. The constructor fills the
 * system and app entries, and loadFromFile then layers stored registration and connection values
 * on top through readRegistration. saveToFile writes the two passwords Base64-encoded and restores
 * the plain values in memory afterwards, while loadFromFile decodes them, so the two methods are
 * meant to round-trip. Lookups go through getPropertyOrEmpty, which turns missing keys into empty
 * strings.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Properties;

public class LicenseSettings
{
	public SortedProperties settings;
	public static boolean loaded = false;

	/**
	 * A failed host lookup leaves computer-name unset. Only app_primary and app_key are
	 * null-checked; Properties rejects null values, so the other app arguments must be non-null or
	 * put throws NullPointerException.
	 */
	public LicenseSettings(String app_version, String app_build, String app_lang, String app_primary, String app_brand, String app_key, String app_dir)
	{
		settings = new SortedProperties();
		
		// JVM/OS/App collected props
		try {
			settings.put("computer-name", java.net.InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
        }
		settings.put("sys-user-home", System.getProperty("user.home"));
		settings.put("sys-user-dir", System.getProperty("user.dir"));
		settings.put("sys-user-name", System.getProperty("user.name"));
		settings.put("sys-java-vendor", System.getProperty("java.vendor"));
		settings.put("sys-java-version", System.getProperty("java.version"));
		settings.put("sys-java-home", System.getProperty("java.home"));
		settings.put("sys-os", System.getProperty("os.name")+" / "+System.getProperty("os.arch")+" / "+System.getProperty("os.version"));
		settings.put("app-version", app_version);
		settings.put("app-build", app_build);
		settings.put("app-brand", app_brand);
		settings.put("app-language", app_lang);
		if(app_primary != null)
			settings.put("app-primary", app_primary);
		if(app_key != null)
			settings.put("app-key", app_key);
		settings.put("app-dir", app_dir);
	}
	
	/**
	 * Copies registration keys from props and stores an empty string for each one that is absent.
	 * licensecode and workspacecode are overwritten only when the incoming value is non-empty, so
	 * a blank entry in props keeps whatever code is already held.
	 */
	public void readRegistration(java.util.Properties props) 
	{
		settings.put("firstname", getPropertyOrEmpty(props,"firstname"));
		settings.put("lastname", getPropertyOrEmpty(props,"lastname"));
		settings.put("company", getPropertyOrEmpty(props,"company"));
		settings.put("email", getPropertyOrEmpty(props,"email"));
		if(!"".equals(getPropertyOrEmpty(props,"licensecode")))
			settings.put("licensecode", getPropertyOrEmpty(props,"licensecode"));
		if(!"".equals(getPropertyOrEmpty(props,"workspacecode")))
			settings.put("workspacecode", getPropertyOrEmpty(props,"workspacecode"));
		settings.put("customerID", getPropertyOrEmpty(props,"customerID"));
		settings.put("productID", getPropertyOrEmpty(props,"productID"));
		settings.put("loglevel", getPropertyOrEmpty(props,"loglevel"));
		settings.put("logsize", getPropertyOrEmpty(props,"logsize"));
	}

	/**
	 * Passwords are replaced by their Base64 form only while the file is written. For example, a
	 * proxy password abc is stored as YWJj and then put back as abc, so callers keep reading plain
	 * text afterwards. Blank or whitespace-only passwords are written unchanged.
	 */
	public void saveToFile(File file) throws IOException
	{
		String oldProxyPwd = getSetting("http.proxyPassword");
        if(oldProxyPwd != null && oldProxyPwd.trim().length() > 0){
	        try{
	        	String encodedProxyPwd = java.util.Base64.getEncoder().encodeToString(oldProxyPwd.getBytes());
	        	settings.put("http.proxyPassword", encodedProxyPwd);
	        }catch(Exception e) { LoggerWrapper.info("Skipping proxy pwd encode: " + e.getMessage()); }
        }
       
        String oldDaemonPwd = getSetting("daemonPassword");
        if(oldDaemonPwd != null && oldDaemonPwd.trim().length() > 0){
	        try{
	        	String encodedDaemonPwd = java.util.Base64.getEncoder().encodeToString(oldDaemonPwd.getBytes());
	        	settings.put("daemonPassword", encodedDaemonPwd);
	        }catch(Exception e) { LoggerWrapper.info("Skipping daemon pwd encode: " + e.getMessage()); }
        }
		
		FileOutputStream fs = new FileOutputStream(file);
		settings.store(fs, "Registration data");
		fs.close();
	
        // getSetting returns an empty string rather than null, so both keys are always put back,
        // and a password that was absent before is now present as an empty string.
        if(oldProxyPwd != null)
            settings.put("http.proxyPassword", oldProxyPwd);
        if(oldDaemonPwd != null)
            settings.put("daemonPassword", oldDaemonPwd);
	}

	/**
	 * Does nothing when the file is missing or is a directory. Values read here overwrite
	 * same-named entries set by the constructor or by earlier loads.
	 */
	public void loadFromFile(File file) throws IOException
	{
		if (!file.exists() || file.isDirectory())
			return;

		FileInputStream fs = new FileInputStream(file);
		Properties props = new Properties();
		props.load(fs);

		if (props != null)
		{
			readRegistration(props);
			// getPropertyOrEmpty never returns null, so these checks always pass. Proxy and daemon
			// host, port and user are therefore always written, as empty strings when absent.
			if (getPropertyOrEmpty(props, "http.proxyHost") != null)
				settings.put("http.proxyHost", getPropertyOrEmpty(props, "http.proxyHost"));
			if (getPropertyOrEmpty(props, "http.proxyPort") != null)
				settings.put("http.proxyPort", getPropertyOrEmpty(props, "http.proxyPort"));
			if (getPropertyOrEmpty(props, "http.proxyUser") != null)
				settings.put("http.proxyUser", getPropertyOrEmpty(props, "http.proxyUser"));
			String pwd = getPropertyOrEmpty(props, "http.proxyPassword");
			if (pwd != null && pwd.trim().length() > 0)
			{
				try
				{
					// If the stored text is not valid Base64, the decoder throws and the exception
					// is logged. The raw stored text is then kept as the password.
					pwd = new String(java.util.Base64.getDecoder().decode(pwd));
				}
				catch (Exception e)
				{   
					LoggerWrapper.info("Skipping proxy pwd decode: " + e.getMessage());
				}
				settings.put("http.proxyPassword", pwd);
			}
			if (getPropertyOrEmpty(props, "daemonHost") != null)
				settings.put("daemonHost", getPropertyOrEmpty(props, "daemonHost"));
			if (getPropertyOrEmpty(props, "daemonPort") != null)
				settings.put("daemonPort", getPropertyOrEmpty(props, "daemonPort"));
			if (getPropertyOrEmpty(props, "daemonUser") != null)
				settings.put("daemonUser", getPropertyOrEmpty(props, "daemonUser"));
			String pwd2 = getPropertyOrEmpty(props, "daemonPassword");
			if (pwd2 != null && pwd2.trim().length() > 0)
			{
				try
				{
					pwd2 = new String(java.util.Base64.getDecoder().decode(pwd2));
				}
				catch (Exception e)
				{
					LoggerWrapper.info("Skipping daemon pwd decode: " + e.getMessage());
				}
				settings.put("daemonPassword", pwd2);
			}
		}
	}

	public String getCodeByType(int codetype)
	{
		// 103 selects the workspace code
		if (codetype == 103)
			return getPropertyOrEmpty(settings, "workspacecode");
		else
			return getPropertyOrEmpty(settings, "licensecode");
	}

	/**
	 * Builds a plain map of every setting except the proxy and daemon credentials, the ports and
	 * the OS user name. Values come through getSetting, so a key whose value is not a String maps
	 * to an empty string.
	 */
	public HashMap<String, String> getSafeSettings()
	{
		// Don't return production proxy/daemon user and proxy/daemon password values for debugging
		HashMap<String, String> hashed = new HashMap<String, String>();
		for (Object key : settings.keySet()) 
		{
			String skey = key.toString();
			if ("http.proxyPassword".equals(skey) || "http.proxyUser".equals(skey) || "http.proxyPort".equals(skey)
					|| "daemonPassword".equals(skey) || "daemonUser".equals(skey) || "daemonPort".equals(skey)
					|| "sys-user-name".equals(skey)) 
				continue;
			hashed.put(skey, getSetting(skey));
		}
		return hashed;
	}
	
	/**
	 * Wraps Properties.getProperty so callers never see null; a missing key yields an empty
	 * string.
	 */
	private String getPropertyOrEmpty(Properties props, String name)
	{
		String s = props.getProperty(name);
		if (s == null)
			return "";

		return s;
	}

	public String getSetting(String name)
	{
		return getPropertyOrEmpty(settings, name);
	}

	/**
	 * Parses loglevel as an int. An empty value, or one such as high that fails to parse, is
	 * logged and falls back to 2.
	 */
	public int getLogLevel()
	{
		try
		{
			String logLevel = getSetting("loglevel");
			if (logLevel != null && !logLevel.equals(""))
			{
				int logLevelInt = Integer.parseInt(logLevel);
				LoggerWrapper.info("Setting licensing 'loglevel' to " + logLevelInt);
				return logLevelInt;
			}
		}
		catch (Exception e)
		{
			LoggerWrapper.warn(e.getMessage());
		}
		LoggerWrapper.info("Using default licensing 'loglevel' of 2");
		return 2;
	}

	/**
	 * Follows the same pattern for logsize: 500000 returns 500000, while an empty or unparsable
	 * value returns 250000. Zero is passed through unchanged, and the default message describes it
	 * as unlimited growth.
	 */
	public int getLogSize()
	{
		try
		{
			String logSize = getSetting("logsize");
			if (logSize != null && !logSize.equals(""))
			{
				int logSizeInt = Integer.parseInt(logSize);
				LoggerWrapper.info("Setting licensing 'logsize' to " + logSizeInt + " bytes");
				return logSizeInt;
			}
		}
		catch (Exception e)
		{
			LoggerWrapper.warn(e.getMessage());
		}
		LoggerWrapper.info("Using default licensing 'logsize' (0 is unlimited growth) of 250000 bytes");
		return 250000; // 250K bytes
	}
}
