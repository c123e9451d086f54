package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * a Collection of methods to deal with custom path definition under Seaview
 *
 */
public class CustomPaths {

    /**
     * Determine the directory to use to store options. Pass in the directory where
     * "paths.ini" resides.
     *
     * @param startupDir Seaview startup directory
     * @param background Whether running BACKGROUND or in GUI mode - used to display error dialog + abort
     * @return directory where to store options
     */
    public static File getOptionsDirectory(File startupDir, boolean background, String logicalName) {

        // Get the current users home directory where options should be stored
        File options = resolveDirectory(System.getProperty("user.home"), startupDir);

        // Overriding? No error handling needed as fail safe = user home directory
        return resolveCustomPath(startupDir, options, options, "options-dir", "save user settings", background, logicalName);

    }

    /**
     * Determine the directory to use to store license information. Pass in the directory where
     * "paths.ini" resides.
     *
     * @param startupDir Seaview startup directory
     * @param background Whether the application is running in background on stand-alone or server mode
     * @return directory where to store license information
     */
    public static File getLicenseDirectory(File startupDir, boolean background, String logicalName) {
        // Uses the home directory when it exists; otherwise the startup directory is the base.
        File options = resolveDirectory(System.getProperty("user.home"), startupDir);
        return resolveCustomPath(startupDir, options, options, "license-dir", "look for license files", background, logicalName);
    }

    /**
     * Central logic: how to use the settings in paths.ini for a custom path under a
     * certain key.
     */
    private static File resolveCustomPath(File startupDir, File baseDir, File fallback, String key, String usage, boolean background, String logicalName) {

        // paths.ini is read from the startup directory, not from the home directory.
        File pathsFile = new File(startupDir, "paths.ini");

        if (pathsFile.exists()) {

            Properties properties = new Properties();

            try {

                FileInputStream in = new FileInputStream(pathsFile);
                properties.load(in);
                in.close();

                String value = properties.getProperty(key);

                if (value == null)
                    return fallback; //key had no value - ignore

                try {

                    File customDir = null;

                    // #1: pick up a file: something
                    if (value.startsWith("file:")) {
                        // Strips "file:" (five characters); the remainder is used as a path, so
                        // "file:/opt/x" becomes "/opt/x".
                        value = value.substring(5);
                        customDir = new File(value);
                    }

                    // #2: pick up an absolute path
                    else if (value.startsWith("/"))
                        customDir = new File(value); // specified absolute path

                    // #3: pick up a path relative to the base directory
                    else
                        customDir = new File(baseDir, value);

                    // file points to a valid directory
                    if (customDir.exists() && customDir.isDirectory()) {
                        HeadwayLogger.info("[Info] Using custom path for " + key + ": " + customDir.getAbsolutePath());
                        return customDir;

                    }

                    // point to a not existing dir -> try to create it
                    try {

                        System.out.println("[Info] Creating custom path for " + key + ": " + customDir.getAbsolutePath());
                        // A failed mkdirs returns false rather than throwing, so the check below
                        // is what detects failure.
                        customDir.mkdirs();

                    } catch (Exception ignored) {
                        // fall through here if exception before or creation of dir failed
                    }

                    // check if creation of dir worked
                    if (!customDir.exists() || !customDir.isDirectory()) {

                        reportCustomPathError(pathsFile, key, customDir, usage, background, logicalName);

                        // Exits the process after reporting, so the return below is never reached.
                        System.exit(1);

                        return fallback;

                    }

                    // creation of dir worked -> use it
                    return customDir;


                } catch (Exception e) {
                    // invalid specification of dir name
                    HeadwayLogger.info("Illegal file name specified for '" + key + ". Will ignore and use default paths");
                }

            } catch (Exception e) {

                // not much we can do about this
                System.err.println("Error reading paths.ini. Will ignore and use default paths");

            }

        }

        // file does not exist
        return fallback;

    }


    /**
     * This method will render a error message that uses HTML to format its content.
     * When working in a BACKGROUND server mode a logger will print the HTML text instead.
     */
    private static void reportCustomPathError(File pathsFile, String key, File customDir, String usage,
                                              boolean isOffline, String logicalName) {
        // prepare html error message
        String message = "<html><b>Custom path error (critical)</b><br><br>" +
                "The entry <b>" + key + "</b> in the file <b>" + pathsFile.getAbsolutePath() + "</b> " +
                "instructs " + logicalName + " to " + usage + " in <br>" +
                "the directory <b>" + customDir.getAbsolutePath() + ".</b><br><br>" +
                "However, this directory does not exist and could not be created.<br><br>" +
                "There are three ways to resolve this problem:<ol>" +
                "<li>Create the specified directory manually (or resolve permissions issues so that the application can create it)" +
                "<li>Edit the setting in 'paths.ini' to point to a valid directory" +
                "<li>Delete the 'paths.ini' to use default directories" +
                "</ol><br>Please apply one of these options and then restart the application";

        // a logger will print to console, consoles don't render HTML ...
        if (isOffline) {
            System.err.println("Critical error using custom paths. HTML description follows");
            HeadwayLogger.warning(message);
        }

        // in GUI mode just render the HTML
        else {
            // Blocks the calling thread until the user closes the dialog; the caller exits
            // afterwards.
            JOptionPane.showMessageDialog(null, message, logicalName, JOptionPane.ERROR_MESSAGE);
        }

    }


    /**
     * Checks for a legacy options directory
     */
    public static File getLegacyOptionsDirectory(File startupDir) {
        File userHome = resolveDirectory(System.getProperty("user.home"), startupDir);
        // The legacy key is the prefix plus the key, e.g. "old-33-options-dir".
        return resolveLegacyPath(startupDir, userHome, userHome, "old-33-", "options-dir");
    }

    /**
     * Checks for a legacy license directory
     */
    public static File getLegacyLicenseDirectory(File startupDir) {
        // preferred is null, so a relative value resolves against the current working directory.
        return resolveLegacyPath(startupDir, null, startupDir, "old-33-", "license-dir");
    }

    /**
     * Central logic: how to use the settings in paths.ini for a custom path under a
     * certain key.
     */
    private static File resolveLegacyPath(File startupDir, File preferred, File fallback, String prefix, String key) {

        File pathsFile = new File(startupDir, "paths.ini");

        if (!pathsFile.exists())
            return fallback;

        key = prefix + key;

        Properties properties = new Properties();

        try {

            FileInputStream in = new FileInputStream(pathsFile);
            properties.load(in);
            in.close();

            String value = properties.getProperty(key);

            if (value == null)
                return fallback; //key had no value - ignore

            try {

                // Values are taken as they are; a "file:" prefix is not stripped here.
                File customDir = new File(preferred, value);

                if (customDir.exists() && customDir.isDirectory()) {
                    HeadwayLogger.info("[Info] Using custom path for " + key + ": " + customDir.getAbsolutePath());
                    return customDir;
                } else
                    return fallback;

            } catch (Exception e) {
                // value does not refer to a valid dir
            }

        } catch (Exception e) {
            // not much we can do about this
        }

        // file does not exist
        return fallback;

    }

    /**
     * Turns the string <code>stringValue</code> into a File. If it names an existing
     * directory, that directory is returned; otherwise <code>related</code> is returned.
     */
    public static File resolveDirectory(String stringValue, File related) {

        // Returns related whenever stringValue is null or does not name an existing directory.
        File dir = related;

        if (stringValue != null) {

            try {

                File candidate = new File(stringValue);

                if (candidate.exists() && candidate.isDirectory())
                    dir = candidate;

            } catch (Exception e) {
            }

        }

        return dir;

    }

}
