package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Identifies a project independently of its loaded form. The
 * {@link #describe describe} and {@link #parse parse} methods provide means for
 * serializing proxy references.
 */
public abstract class ProjectProxy {

	/**
	 * Get a proxy object for a project.
	 */
	public static ProjectProxy forModel(ProjectModel model) {
		
		// Local projects without a location give null; every other model is assumed to be a
		// Snapshot, and the cast throws otherwise.
		if(model instanceof LocalProject) {
			LocalProject lp = (LocalProject)model;
			File loc = lp.getLocation();
			return loc != null ? (ProjectProxy)new FileProxy(loc) : null;
		}
		else {
			return new SnapshotProxy((Snapshot)model);	
		}
	}

	/**
	 * Get a project proxy, decoding the supplied string from its char
	 * representation.
	 */
	public static ProjectProxy parse(String proxy) {
		// Parsing is tried as a snapshot URL first; only a string rejected as a URL is tried as an
		// existing file.
		try {
			return new SnapshotProxy(proxy);
		} catch (MalformedURLException mue) {			
			try {
				File f = new File(proxy);
	
				if(f.exists() && f.isFile()) {
				    return new FileProxy(f);
				}
			} catch(Exception ex) {
			}
			
			// Returns null for strings that are neither a valid URL form nor an existing regular
			// file.
			System.err.println("Bad project proxy string: " + proxy);
			return null;
		}
	}

	public abstract String describe();
		
}
