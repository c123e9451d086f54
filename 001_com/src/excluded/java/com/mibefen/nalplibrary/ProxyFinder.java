/*
 * Collects proxy candidates in a fixed order: a PAC URL from the s101.pac.url system property, a
 * PAC URL from the settings, the http and s101 proxy system properties, the proxy stored in the
 * settings, and last an empty entry for a direct connection. Sources that yield nothing are
 * skipped, so callers can try the list front to back. Both PAC sources go through resolvePacProxy,
 * which logs any failure and returns null.
 */
package com.mibefen.nalplibrary;

import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.net.proxy.DummyAutoProxyHandler;
import com.sun.deploy.net.proxy.ProxyInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProxyFinder {

	public static List<ProxySettings> detectProxies(LicenseSettings ls) {
		List<ProxySettings> proxies = new ArrayList<ProxySettings>();
		ProxySettings ps;
		
		ps = getS101PacProxy();
		if (ps != null) proxies.add(ps);
		
		ps = getPacProxy(ls);
		if (ps != null) proxies.add(ps);
		
		ps = detectProtocolProxy("http");
		if (ps != null) proxies.add(ps);
		
		ps = detectProtocolProxy("s101");
		if (ps != null) proxies.add(ps);		
		
		ps = getConfiguredProxy(ls);
		// getConfiguredProxy never returns null, because ProxySettings turns null values into "",
		// so an empty host is the skip test here.
		if (!ps.host.equals("")) proxies.add(ps);
		
		// The final entry has an empty host, which toString reports as DIRECT, so the returned
		// list is never empty.
		proxies.add(new ProxySettings("","","",""));
		return proxies;
	}
	
	public static ProxySettings getPacProxy(LicenseSettings ls) {
		return resolvePacProxy(ls.getSetting("http.proxyPACUrl"));
	}
	
	public static ProxySettings getConfiguredProxy(LicenseSettings ls) {
		return new ProxySettings(ls.getSetting("http.proxyHost"),
		                         ls.getSetting("http.proxyPort"),
		                         ls.getSetting("http.proxyUser"),
		                         ls.getSetting("http.proxyPassword"));
	}
	
	private static ProxySettings detectProtocolProxy(String proto) {
		String host = System.getProperty(proto + ".proxyHost");
		// A missing or blank host means no proxy for this protocol; port, user or password may
		// still be absent and become "".
		if (host == null || host.trim().equals("")) {
			return null;
		}
		LoggerWrapper.info(proto + ".proxyHost detected: " + host);
		String port = System.getProperty(proto + ".proxyPort");
		String user = System.getProperty(proto + ".proxyUser");
		String pass = System.getProperty(proto + ".proxyPassword");
		if (port != null && !port.trim().equals("")) {
			LoggerWrapper.info(proto + ".proxyPort detected: " + port);
		}
		if (user != null && !user.trim().equals("")) {
			LoggerWrapper.info(proto + ".proxyUser detected: " + user);
		}
		if (pass != null && !pass.trim().equals("")) {
			// Only the presence of the password is logged, never its value.
			LoggerWrapper.info(proto + ".proxyPassword detected");
		}
		return new ProxySettings(host, port, user, pass);
	}
	
	private static ProxySettings getS101PacProxy() {
		return resolvePacProxy(System.getProperty("s101.pac.url"));
	}
	
	private static ProxySettings resolvePacProxy(String pacUrl) {
		try {
			if (pacUrl == null || "".equals(pacUrl.trim())) {
				return null;
			}
			
			// Written before the handler is initialised so the java.security.policy property
			// already points at the generated file.
			writePermissionsPolicy();			
			BrowserProxyInfo bpi = new BrowserProxyInfo();
			bpi.setType(2);
			bpi.setAutoConfigURL(pacUrl);
			DummyAutoProxyHandler dapx = new DummyAutoProxyHandler();
			dapx.init(bpi);
			// The PAC script is evaluated with the PAC URL itself as the target address.
			ProxyInfo[] pa = dapx.getProxyInfo(new URL(pacUrl));
			// The first entry using an HTTP proxy or a SOCKS proxy wins; the int port is turned
			// into a string by appending "".
			for (ProxyInfo pi : pa) {
				if (pi.isProxyUsed()) {
					LoggerWrapper.info("Detected PAC: " + pi.toString());
					return new ProxySettings(pi.getProxy(),pi.getPort() + "","","");
				}
				if (pi.isSocksUsed()) {
					LoggerWrapper.info("Detected PAC: " + pi.toString());
					return new ProxySettings(pi.getSocksProxy(),pi.getSocksPort() + "","","");
				}
			}
			LoggerWrapper.warn("Nothing enabled at PAC URL: " + pacUrl);
			return null;
		}
		catch (Exception xe) {
			LoggerWrapper.warn("Could not read from PAC URL: " + pacUrl + " (" + xe.getMessage() + ")");
			return null;
		}
	}
	
	private static void writePermissionsPolicy() {
		try {
			File tempFile = File.createTempFile("s101-nalp-", "-permissions.policy");
			// The policy file is removed when the JVM exits.
			tempFile.deleteOnExit();
			String filename = tempFile.getAbsolutePath();
			FileWriter fstream = new FileWriter(tempFile.getAbsolutePath());
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("grant {\n" +
			          "permission java.security.AllPermission; \n" +
			          "};");
			out.close();
			fstream.close();
			System.setProperty("java.security.policy", filename);
			LoggerWrapper.info("Generated PAC POLICY file: " + filename);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
