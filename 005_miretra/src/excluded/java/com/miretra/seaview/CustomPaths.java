package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * This class deals with custom paths and related migration issues.
 *
 */
public class CustomPaths {

  /**
   * Get the directory for storing options.
   * 
   * @param rootDir Main Seaview installation directory
   * @param startup If true, a custom path error is logged instead of being shown
   * in a dialog
   * @param product Product name used in the error message
   * @return The (customised) directory for storing options/preference files
   */
  public static File getOptionsDir(File rootDir, boolean startup, String product) {
    
    // user home, or the root dir if the user home is unusable
    File standardOptionsDir = existingDirOr(
      System.getProperty("user.home"), rootDir
    );

    // The standard directory serves as both the fallback and the base for relative entries, so an
    // "options-dir" entry of "prefs" resolves to "<user home>/prefs". If the user home is not an
    // existing directory, rootDir takes its place.
    return resolveCustomPath(
      rootDir, standardOptionsDir, standardOptionsDir, "options-dir", 
      "save user settings", startup, product
    );
  }
  
  
  /**
   * Get the directory for license files.
   * 
   * @param rootDir Main Seaview installation directory
   * @return The (customised) directory for license files
   */
  public static File getLicenseDir(File rootDir, boolean startup, String product) {
    
    // user home, or the root dir if the user home is unusable
    File standardLicenseDir = existingDirOr(
      System.getProperty("user.home"), rootDir
    );
    
    // This resolves like getOptionsDir, but reads the "license-dir" entry and uses different
    // wording in the error message.
    return resolveCustomPath(
      rootDir, standardLicenseDir, standardLicenseDir, "license-dir", 
      "look for license files", startup, product
    );
  }

  
  /**
   * The internal implementation for resolving a custom path based on entries
   * in 'paths.ini'.
   */
  private static File resolveCustomPath(
      File rootDir, 
      File standardDir, 
      File defaultDir, 
      String key, 
      String actionForException, 
      boolean startup, 
      String product)
{

    // see if a custom path has been set up for this
    File pathsFile = new File(rootDir, "paths.ini");

    // Without paths.ini, the default is returned and nothing is read or created.
    if (pathsFile.exists()) {

      Properties props = new Properties();
      
      // load paths.ini
      try {
        // Any read or parse failure falls back to the default directory rather than stopping
        // start-up.
        FileInputStream fis = new FileInputStream(pathsFile);
        props.load(fis);
        fis.close();

      } catch (Exception ex) {

        System.err.println(
            "Error reading paths.ini. Will ignore and use default paths");

        return defaultDir;
      }
      
      // see if key has been set
      String prop = props.getProperty(key);
      
      // An absent key means this setting is not customised.
      if (prop == null) {
        return defaultDir;
      } 
      
      // Exceptions raised while building or checking the path land in the outer catch and yield
      // the default.
      try {
        
        File dir; 
        
        // a 'file:' prefix gives an explicit path
        if (prop.startsWith("file:")) {
          // The "file:" prefix is 5 characters long, so "file:/data/opts" gives "/data/opts". The
          // remainder is used as-is, so a relative remainder resolves against the working
          // directory, not standardDir.
          dir = new File(prop.substring(5)); 
        
        } else {
          
          // check for a full path
          if (prop.startsWith("/")) { // a full path was supplied on Linux/UNIX systems
            // Only a leading '/' is treated as absolute here. Anything else goes under
            // standardDir; for example, "s101" becomes "<user home>/s101".
            dir = new File(prop);
          
          } else { // relative to the standard dir
            dir = new File(standardDir, prop);
          }
        }
        
        // check if it exists already - great!
        if (dir.exists() && dir.isDirectory()) {

          HeadwayLogger.info(
              "[Info] Using custom path for " + key + ": " + dir.getAbsolutePath());

          return dir;

        } else {

          // it doesn't exist, so create it
          try {
            System.out.println(
                "[Info] Creating custom path for " + key + ": " + dir.getAbsolutePath());
            // The result of mkdirs is not used. Success is judged only by the re-check below.
            dir.mkdirs();
          } catch (Exception ex) { }
          
          // check again if it was created
          if ((dir.exists()
              && dir.isDirectory())) {
            return dir;
          } 
           
          // could not be created
          reportCustomPathError(
            pathsFile, key, dir, actionForException, startup, product
          );
          
          // A configured directory that cannot be created is fatal. The error is reported first,
          // then the process exits with status 1.
          System.exit(1);
          return defaultDir;
        }

      } catch (Exception ex) {

        HeadwayLogger.info(
            "Illegal file name specified for '" + key + ". Will ignore and use default paths");

        return defaultDir;
      }
    } 
    
    return defaultDir;
  }
  
  
  /**
   * Reports a custom directory that does not exist and could not be created.
   */
  private static void reportCustomPathError(
    File pathsFile, String key, File dir, 
    String actionForException, 
    boolean startup, String product
    ) {
    
    // Swing renders a string starting with "<html>" as HTML in the dialog. In the start-up path,
    // the same markup goes to the log verbatim.
    String error =
      "<html><b>Custom path error (critical)</b><br><br>"
      + "The entry <b>" + key + "</b> in the file <b>" + pathsFile.getAbsolutePath()
      + "</b> " + "instructs " + product + " to " + actionForException + " in <br>"
      + "the directory <b>"
      + dir.getAbsolutePath() + ".</b><br><br>"
      + "However, this directory does not exist and could not be created.<br>"
      + "<br>There are three ways to resolve this problem:<ol>"
      + "<li>Create the specified directory manually (or resolve permissions issues so that the application can create it)"
      + "<li>Edit the setting in 'paths.ini' to point to a valid directory"
      + "<li>Delete the 'paths.ini' to use default directories"
      + "</ol><br>Please apply one of these options and then restart the application";

    // At start-up no dialog is shown, so the message only reaches stderr and the log.
    if (startup) {
      System.err.println("Critical error using custom paths. HTML description follows");
      HeadwayLogger.warning(error);

    } else {
      JOptionPane.showMessageDialog(
          null, error, product, JOptionPane.ERROR_MESSAGE
      );
    }
  }
  
  

  //
  // Legacy methods for the older way the custom directories were specified
  // ('old-33-' keys) - by referencing a subdirectory of a standard directory.
  //
  

  /**
   * Get the directory for storing options. 
   * 
   * @param rootDir Main Seaview installation directory
   * @return The (customised) directory for storing options/preference files
   */
  public static File getLegacyOptionsDir(File rootDir) {
    
    // user home, or the root dir if the user home is unusable
    File standardOptionsDir = existingDirOr(
      System.getProperty("user.home"), rootDir
    );

    // Legacy keys are the prefix plus the key, for example "old-33-options-dir". Entries resolve
    // under the user home, or under rootDir if the home is unusable.
    return resolveLegacyPath(
      rootDir, standardOptionsDir, standardOptionsDir, "old-33-", "options-dir"
    );
  }
  
  
  /**
   * Get the directory for license files. 
   * @param rootDir Main Seaview installation directory
   * @return The (customised) directory for license files
   */
  public static File getLegacyLicenseDir(File rootDir) {
    
    // The standardDir here is null, so new File(null, prop) treats the entry as a path on its own.
    // The fallback is rootDir, not the user home.
    return resolveLegacyPath(
      rootDir, null, rootDir, "old-33-", "license-dir"
    );
  }

  
  /**
   * The internal implementation for resolving a custom path based on entries
   * in 'paths.ini'.
   */
  private static File resolveLegacyPath(
      File rootDir, 
      File standardDir, 
      File defaultDir,
      String keyPrefix,
      String key)
{

    // see if a custom path has been set up for this
    File pathsFile = new File(rootDir, "paths.ini");

    // Unlike resolveCustomPath, this never creates a directory and never exits. A missing
    // directory quietly falls back to defaultDir.
    if (pathsFile.exists()) {

      // full key name
      key = keyPrefix + key;
      Properties props = new Properties();
      
      // load paths.ini
      try {
        
        FileInputStream fis = new FileInputStream(pathsFile);
        props.load(fis);
        fis.close();

      } catch (Exception ex) {
        return defaultDir;
      }
      
      // see if key has been set
      String prop = props.getProperty(key);
      
      if (prop == null) {
        
        return defaultDir;
      } 
      
      try {
        
        // Legacy entries get no "file:" or leading-'/' handling. They are always combined with
        // standardDir.
        File dir = new File(standardDir, prop);
        
        if (! (dir.exists() && dir.isDirectory())) {
          return defaultDir;
        }
        
        HeadwayLogger.info("[Info] Using custom path for " + key + ": " + dir.getAbsolutePath());
        return dir;
              
      } catch (Exception ex) {
        return defaultDir;
      }
    } 
    
    return defaultDir;
  }
  
  

  //
  // Utility methods for linking files & directories
  //


  /**
   * Utility method for directory options.
   * @param pref The directory path
   * @return The directory, or null if it is not an existing directory
   */
  public static File existingDir(String pref) {
    // Returns null when pref is null or does not name an existing directory.
    return existingDirOr(pref, null);
  }


  /**
   * Utility method - for program start-up this is most useful, when program wants
   * to defend itself against illegal preferences eg. custom paths etc.
   * @param pathPref Path preference
   * @param altDir Alternative directory if path has error
   * @return path preference or alt dir in case of error
   */
  public static File existingDirOr(String pathPref, File altDir) {
    // If pathPref is null, altDir is returned unchanged, and it may itself be null.
    File dir = altDir;

    if (pathPref != null) {
      try {
        dir = new File(pathPref);

        // An existing plain file is rejected as well. Only a directory is accepted.
        if (! (dir.exists() && dir.isDirectory())) {
          dir = altDir; // back to default
        }

      } catch (Exception ex) {
        // illegal dir!
        dir = altDir;
      }
    }

    return dir;
  }

}
