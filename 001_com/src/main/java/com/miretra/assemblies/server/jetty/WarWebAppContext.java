package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

import java.io.File;

import org.eclipse.jetty.webapp.WebAppContext;

/**
 * A WebAppContext for a single WAR file in the given directory, deployed under the given
 * context path. warFound tells whether the WAR file exists.
 * 
 *
 */
public class WarWebAppContext extends WebAppContext {
	
	public final boolean warFound;
	
	/**
	 * The file is resolved as warName inside the libPath directory.
	 */
	public WarWebAppContext(String libPath, ModelAccess access, String contextPath, String warName) {
		File f = new File(libPath, warName);
		// When the file is missing, the context path and WAR are left unset and callers must check
		// warFound.
		if (f.exists()) {
			setContextPath(contextPath);
			setWar(f.getAbsolutePath());
			HeadwayLogger.warning("Webapp file found: " + f.toString());
			warFound = true;
		} else {
			HeadwayLogger.warning("Webapp file not found: " + f.toString());
			warFound = false;
		}
	}
}
