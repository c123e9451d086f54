/*
 * Immutable proxy entry whose fields are never null, since the constructor maps null to "". An
 * empty host stands for a direct connection, and toString masks the password.
 */
package com.mibefen.nalplibrary;

public class ProxySettings {
	public final String host;
	public final String port;
	public final String user;
	public final String password;
	
	public ProxySettings(String host, String port, String user, String passwd) {
		this.host = host == null ? "" : host;
		this.port = port == null ? "" : port; 
		this.user = user == null ? "" : user;
		this.password = passwd == null ? "" : passwd;
	}
	
	@Override
	public String toString() {
		if (host.equals("")) {
			return "DIRECT (no proxy set)";
		}
		return host + ";" + port + ";" + user + ";*password*";
	}
}
