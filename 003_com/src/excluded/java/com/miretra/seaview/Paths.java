/*
 * Resolves the per-user directories for logs, flavors, options and license files. Each public
 * getter starts from the user's home directory and builds a platform-specific default relative
 * path. It hands both to resolveCustomPath, which lets a paths ini file in the specified directory
 * override the location and creates the directory when needed. When a configured directory cannot
 * be created, the process reports the problem on stderr or in a Swing dialog and then exits.
 */
package com.miretra.seaview;

import com.miretra.util.HostUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Paths {

	
	public static File getLogsPath(File specifiedLogsDir, boolean batchMode, String guiClassName, String version, String subPath) {
		// This is the home directory if it exists as a directory, otherwise the specified
		// directory. The value serves both as the base for relative paths and as the fallback
		// result.
		File userDir = getValidDirectory(System.getProperty("user.home"), specifiedLogsDir);
		String logsDir = platformPath(version, subPath, true, null);
		return resolveCustomPath(specifiedLogsDir, userDir, userDir, "logs-dir", logsDir, "save logs", batchMode, guiClassName);
	}

	public static File getFlavorsPath(File specifiedLogsDir,  boolean batchMode, String guiClassName, String version, String subPath) {
		File userDir = getValidDirectory(System.getProperty("user.home"), specifiedLogsDir);
		String flavorsDir= platformPath(version, subPath, false, "flavors");
		return resolveCustomPath(specifiedLogsDir, userDir, userDir, "flavors-dir", flavorsDir, "look for flavors", batchMode, guiClassName);
	}

	public static File getOptionsPath(File specifiedLogsDir,  boolean batchMode,  String guiClassName, String version, String subPath) {
		File userDir = getValidDirectory(System.getProperty("user.home"), specifiedLogsDir);
		String optionsDir = platformPath(version, subPath, false, null);
		return resolveCustomPath(specifiedLogsDir, userDir, userDir, "options-dir", optionsDir, "save user settings", batchMode, guiClassName);
	}
	
	public static File getLicensePath(File specifiedLogsDir,  boolean batchMode,  String guiClassName, String version, String subPath, String customBase) {
		File userDir = getValidDirectory(System.getProperty("user.home"), specifiedLogsDir);
		String optionsDir = platformPath(version, subPath, false, null);
		return resolveCustomPath(specifiedLogsDir, userDir, userDir, customBase, optionsDir, "look for license files", batchMode, guiClassName);
	}	

	/**
	 * Builds a path relative to the user directory. On macOS, log paths go under Library/Logs and
	 * the others under Library/Application Support. Windows uses the names directly, and other
	 * hosts prefix a dot to marketingName. For example, marketingName X, hostAbbr y and
	 * innerFolder flavors on Linux give .X/y/flavors.
	 */
	private static String platformPath(String marketingName, String hostAbbr, boolean isLog, String innerFolder) {
		StringBuffer sb = new StringBuffer();
		// isMACosx
		if (HostUtils.getInstance().isMACosx()) {
			sb.append("Library");
			if (isLog) sb.append(File.separator).append("Logs");
			else sb.append(File.separator).append("Application Support");
			sb.append(File.separator).append(marketingName);
			sb.append(File.separator).append(hostAbbr);
			if (innerFolder!=null) sb.append(File.separator).append(innerFolder);
		} else if (HostUtils.getInstance().isWindows()) {
			sb.append(marketingName);
			sb.append(File.separator).append(hostAbbr);
			if (innerFolder!=null) sb.append(File.separator).append(innerFolder);
		} else {
			sb.append(".");
			sb.append(marketingName);
			sb.append(File.separator).append(hostAbbr);
			if (innerFolder!=null) sb.append(File.separator).append(innerFolder);
		}
		return sb.toString();
	}
		
	
	/**
	 * The key looked up in the ini file is type, for example logs-dir. The file name carries a
	 * platform suffix, so on Linux it is paths-nix.ini. A null specifiedDir makes that name
	 * relative to the working directory.
	 */
	private static File resolveCustomPath(File specifiedDir, File userDir, File defaultDir, String type, String defaultDirPath, String defaultAction, boolean batchMode, String customAction) {
		String suffix = "-nix";
		if (HostUtils.getInstance().isMACosx()) suffix = "-mac";
		else if (HostUtils.getInstance().isWindows()) suffix = "-win";

		// look for a platform specific paths ini file in the given directory
		File pathsFile = new File(specifiedDir, "paths" + suffix  + ".ini");
		System.out.print("Looking for paths.ini: " + pathsFile.getAbsolutePath() + "... ");	

		// With no ini file, the default path is written to a temporary properties file under key
		// type and read back below. This way the default takes the same resolve-and-create route
		// as a configured path.
		if (!pathsFile.exists() && defaultDirPath!=null) {
			try {
				// write the default path to a temporary paths file
				pathsFile = File.createTempFile("Structure101-paths", "ini");
				Properties properties = new Properties();
				properties.setProperty(type, defaultDirPath);
				FileOutputStream fos = new FileOutputStream(pathsFile);
				properties.store(fos, defaultAction);
				fos.close();
			} catch (Exception e) {
				// errors such as missing permissions are ignored
			}
		}


		String customPath = null;
		if (pathsFile.exists()) {
			Properties properties = new Properties();

			try {
				FileInputStream fis = new FileInputStream(pathsFile);
			    properties.load(fis);
			    fis.close();
				customPath = (String) properties.getProperty(type);
				// A missing or blank entry falls back to defaultDirPath; only when that is null
				// too is defaultDir returned.
				if (customPath==null || customPath.trim().isEmpty()) customPath=defaultDirPath;
				if (customPath==null) return defaultDir;
			} catch (Exception e) {
				System.err.println("Error reading paths.ini. Will ignore and use default paths");
				return defaultDir;
			}

			try {
				File logDirFileNew = null;
				// A file: prefix is stripped as plain text, so file:/tmp/logs becomes /tmp/logs.
				if (customPath.startsWith("file:")) {
					logDirFileNew = new File(customPath.substring(5));
				} else {
					// A leading '/' or a platform absolute path, such as a Windows drive path,
					// counts as absolute; anything else is taken as relative to userDir.
					if (customPath.startsWith("/") || new File(customPath).isAbsolute()) {
						// absolute path
						logDirFileNew = new File(customPath);
					} else {
						// relative path
						logDirFileNew = new File(userDir, customPath);
					}
				}
					
				if (logDirFileNew.exists() && logDirFileNew.isDirectory()) {
					System.out.print("Using custom path for " + type + ": " + logDirFileNew.getAbsolutePath() + "... ");	
					return logDirFileNew;
				} else {
					try {
						System.out.print("Creating custom path for " + type + ": " + logDirFileNew.getAbsolutePath() + "... ");							
						logDirFileNew.mkdirs();
					} catch (Exception e) {

					}
					// Failure to create the directory is fatal: the error is reported and the JVM
					// exits with status 1.
					if (!logDirFileNew.exists() || !logDirFileNew.isDirectory()) {
						// hmm, still not here, so this is a setup error...
						showCustomPathError(pathsFile, type, logDirFileNew, defaultAction, batchMode, customAction);
						System.exit(1);
					} else {
						return logDirFileNew;
					}


				}
			} catch (Exception e) {
				System.err.print("Illegal file name specified for '" + type + ". Will ignore and use default paths. ... ");
				return defaultDir;
			}			
		}
		return defaultDir;

	}


	/**
	 * In batch mode the HTML message goes to stderr. Otherwise it is shown in an error dialog
	 * titled with customAction, which the getters fill with the GUI class name.
	 */
	private static void showCustomPathError(File pathsFile, String logDir, File logDirFile, String defaultAction, boolean batchMode, String customAction) {
		String msg = "<html><b>Custom path error (critical)</b><br><br>The entry <b>" + logDir +"</b> in the file <b>" + pathsFile.getAbsolutePath() + "</b> "
			   + "instructs " + customAction + " to " + defaultAction + " in <br>the directory <b>" + logDirFile.getAbsolutePath() + ".</b><br><br>However, this "
			   + "directory does not exist and could not be created.<br><br>"
			   + "There are three ways to resolve this problem:<ol><li>Create the specified directory manually (or resolve permissions issues "
			   + "so that the application can create it)<li>Edit the setting in 'paths.ini' to point to a valid directory<li>"
			   + "Delete the 'paths.ini' to use default directories</ol><br>Please apply one of these options and then restart the application";

		if (batchMode) {
			System.err.println("Critical error using custom paths. HTML description follows");
			System.err.println(msg);
		} else {
	        JOptionPane.showMessageDialog(
	            null, msg,customAction, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	public static File getValidDirectory(String systemValue) {
		return getValidDirectory(systemValue, null);
	}

	/**
	 * Returns systemValue as a File only when it names an existing directory. Null, missing or
	 * non-directory values yield defaultDir, which the one-argument overload sets to null.
	 */
	public static File getValidDirectory(String systemValue, File defaultDir) {
		File ret = defaultDir;
		if (systemValue!=null) {
			try {
				File result = new File(systemValue);
				if (result.exists() && result.isDirectory()) {
					ret = result;
				}
			} catch (Exception e) {}
		}
		return ret;
	}		

}
