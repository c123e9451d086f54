/*
 * Identifies a repository depot by its base location, depot name and lite-view flag, and converts
 * it to and from a URL-style string. describe writes the base URL, a slash, the name and an
 * optional ?lite=true suffix, and the string constructor parses that form back. Equality and
 * hashing both use describe, so the label plays no part in identity.
 */
package com.miretra.seaview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Proxy for a project stored as a snapshot in a repository.
 */
public class SnapshotProxy extends ProjectProxy {
	
	public final SourceLocation location;

	public final String name;
	
	// whether or not the snapshot is lite view
	public final boolean liteView;
	
    private String label;
	
	public SnapshotProxy(Snapshot snap) {
	    this(snap.getDepot(), snap.isLiteView());
	    
	    // Only this constructor sets the label; every other constructor leaves it null.
	    this.label = snap.getLabel();
	}
	
	public SnapshotProxy(Depot depot) {
		this(depot, false);
	}
	
	public SnapshotProxy(Depot depot, boolean liteView) {
		this.location = new SourceLocation(depot.getRepository().getBaseUrl());
		this.name = depot.getName();
		this.liteView = liteView;
	}
	
	public SnapshotProxy(SourceLocation location, String depot) {
		this.location = location;
		this.name = depot;
		this.liteView = false;
	}
	
	public SnapshotProxy(String projectPath) throws MalformedURLException {
		int slash = projectPath.lastIndexOf('/');
		// With no slash the input cannot be split into base and depot, and ProjectProxy.parse
		// catches the exception to try the input as a file path instead.
		if (slash == -1) throw new MalformedURLException();
		
		this.location = new SourceLocation(new URL(projectPath.substring(0, slash)));
		String depotName = projectPath.substring(slash+1);
		
		int param = depotName.indexOf('?');
		if (param == -1) {
		    this.name = depotName;
		    this.liteView = false;		    
		}
		else {
		    this.name = depotName.substring(0, param);
		    // The query only has to contain lite=true somewhere, so a depot part of
		    // proj?a=1&lite=true gives name proj and liteView true.
		    this.liteView = depotName.substring(param+1).indexOf("lite=true") != -1;
		}
	}
	
	public String toString() {
		// File locations use the platform separator for display; all other locations use a forward
		// slash.
		char separator = (location.isFile() ? File.separatorChar : '/');
		
		StringBuffer sb = new StringBuffer();
		sb.append(location.toDisplayString());
		// The separator is added only when the display string does not already end with a slash,
		// so the output never has a doubled slash.
		if (sb.charAt(sb.length()-1) != '/') sb.append(separator);
		sb.append(name);
		
		if (liteView) {
            sb.append(" (overview)");
		}
        
		return sb.toString();
	}
	
	public String describe() {
		StringBuffer sb = new StringBuffer();
		sb.append(location.getUrl());

		if (sb.charAt(sb.length()-1) != '/') 
		    sb.append('/');

		sb.append(name);		
		
		if (liteView) {
            sb.append("?lite=true");
		}
		
		return sb.toString();
	}
	
	public String getLabel() {
	    return label;
	}
	
    /**
     * hashCode follows describe(), so equal proxies give equal hash codes.
     */
    public final boolean equals(Object o) {
        if (o instanceof SnapshotProxy) {
            return describe().equals(((SnapshotProxy) o).describe());
        }
        
        return false;
    }

    public final int hashCode() {
        return describe().hashCode();
    }
}
