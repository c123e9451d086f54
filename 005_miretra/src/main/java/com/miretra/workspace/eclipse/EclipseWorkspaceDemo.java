/*
 * Loads an Eclipse workspace from a fixed directory and logs its classpath, or logs the exception
 * if loading fails.
 */
package com.miretra.workspace.eclipse;

import com.miretra.maven.pom.ProjectLoader;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

public class EclipseWorkspaceDemo {

	public static void main(String[] args) {
		ProjectLoader loader = new EclipseWorkspace();
		try {
			loader.load(new File("c:\\vss\\dev\\s101"));
			HeadwayLogger.info(String.valueOf(loader.getClassPath()));
		} catch (Exception e) {
			HeadwayLogger.severe("Exception parsing workspace");
			HeadwayLogger.logStackTrace(e);
		}
	}
}
