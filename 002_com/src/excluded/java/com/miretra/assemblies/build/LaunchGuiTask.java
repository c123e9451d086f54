/*
 * Runnable that starts the desktop GUI by reflection, invoking the first public method named show
 * on a class loaded by name. Any failure is logged, reported in a dialog and ends the JVM with
 * status 1.
 */
package com.miretra.assemblies.build;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.Method;

import javax.swing.JOptionPane;

class LaunchGuiTask implements Runnable {

	final OpenProjectHandler owner;
	private final String projectPath;

	/**
	 * @param openProjectHandler
	 */
	LaunchGuiTask(OpenProjectHandler openProjectHandler, String projectPath) {
		this.owner = openProjectHandler;
		this.projectPath = projectPath;
	}

	/**
	 * Try to boot a GUI model provider. But only if there is none already up and running.
	 */
	@Override
	public void run() {
		try {
			Class<?> gui = Class.forName("com.miretra.assemblies.seaview.S101Gui");

			Method[] methods = gui.getMethods();
			for (Method method : methods) {
				if ("show".equals(method.getName())) {
					// The array is wrapped in an Object[] so invoke passes it as the single
					// String[] argument instead of spreading it as varargs; a null path becomes an
					// empty array.
					method.invoke(null, new Object[] {projectPath == null ? new String[] {} : new String[] {projectPath}});
					break;
				}
			}
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			JOptionPane.showMessageDialog(null,
					"Sorry, the application has encountered a critical error on startup. \n\nPlease contact support.",
					"Critical error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
}
