/*
 * Writes each message both to the Eclipse platform log, as an INFO status under the plugin id, and
 * to HeadwayLogger, which also gets the stack trace when a throwable is given. warn and
 * logStackTrace both go through info, so every entry is logged at INFO level.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Logging class for output to the Eclipse log and the HeadwayLogger.
 */

@SuppressWarnings("restriction")
public class Logger {
	
	/**
	 * Resolved once when the class loads; the log belongs to the org.eclipse.ui bundle.
	 */
	private static Bundle bundle = Platform.getBundle("org.eclipse.ui");
	private static ILog log = Platform.getLog(bundle);
	
	static public void info(String info){
		info(info, null);
	}
	
	public static void info(String info, Throwable exc){
		// The status code is always 0, and the throwable, if any, is attached to the Eclipse
		// entry.
		log.log(new Status(Status.INFO,PluginConstants.PLUGIN_ID,0, info,exc));
		HeadwayLogger.info(info);
		if(exc != null) {
			HeadwayLogger.logStackTrace(exc);
		}
	}
	
	public static void warn(String warn){
		// Same output as info, with no separate warning level.
		info(warn, null);
	}
	
	public static void logStackTrace(Throwable ex) {
		info(ex.toString(), ex);
	}
	
	
}
