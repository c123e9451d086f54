package com.miretra.seaview;

import com.miretra.util.HostUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Central lookup for the logs, options and license directories. Each one may be overridden by an
 * entry in the paths.ini file inside configDir.
 */
public class Paths {

    // ----------------------------------------------------------------------
    //
    // DIRECTORY LOCATIONS
    //
    // We keep a common point for looking up where to keep our options and logs 
    //    
    // ----------------------------------------------------------------------

    /** 
     * Where to put logs data by default (if custom paths are not available)
     */
    public static File getLogsPath(File configDir, boolean headless, String product, String vendor, String application ) {
        
        // Use user.home if it is an existing directory, otherwise configDir. The result is both
        // the base for relative custom paths and the value returned when no custom path applies.
        File ret = Paths.getValidDirectory( System.getProperty("user.home"), configDir );

        return resolveCustomDirectory( configDir, ret, ret, 
                                       "logs-dir", 
                                       buildAppDataPath(vendor,application,true),
                                       "save logs", headless, product );
    }

    /** 
     * Where to put our options files by default
     */
    public static File getOptionsPath(File configDir, boolean headless, String product, String vendor, String application ) {
        File ret = Paths.getValidDirectory(System.getProperty("user.home"), configDir);
        
        return resolveCustomDirectory( configDir,
                                       ret, ret, "options-dir", 
                                       buildAppDataPath(vendor,application,false),
                                       "save user settings", headless, product );
    }

    /** 
     * Where to look for license files by default
     */
    public static File getLicensePath(File configDir, boolean headless, String product, String vendor, String application, String key   ) {
        File ret = Paths.getValidDirectory(System.getProperty("user.home"), configDir);
        
        return resolveCustomDirectory( configDir,
                                       ret, ret, key, 
                                       buildAppDataPath(vendor,application,false),
                                       "look for license files", headless, product );
    }

    /**
     * Builds a relative path that the caller resolves against the lookup directory. With vendor
     * "V" and product "P" it gives "Library/Logs/V/P" or "Library/Application Support/V/P" on a
     * Mac, "V\P" on Windows and ".V/P" elsewhere. forLogs only makes a difference on a Mac.
     */
    private static String buildAppDataPath(String vendor,String product, boolean forLogs) {
        StringBuffer appDataPath = new StringBuffer();

        // On a Mac, add the preferences folder name
        if (HostUtils.getInstance().isMACosx()) { 
            appDataPath.append("Library");
            if (forLogs)
                appDataPath.append(File.separator+"Logs");
            else
                appDataPath.append(File.separator+"Application Support");
            appDataPath.append( File.separator+vendor );
            appDataPath.append( File.separator+product );
         }
 
        // On a Windows platform, paths are <Company>\\<Product> like
        else if (HostUtils.getInstance().isWindows()) {
            appDataPath.append( vendor );
            appDataPath.append( File.separator+product );

        // On all other platforms (Linux etc) settings go in a hidden vendor folder
        } else {
            appDataPath.append( "." );
            appDataPath.append( vendor );
            appDataPath.append( File.separator+product );
        }
        
        return appDataPath.toString();
    }
    
    // ----------------------------------------------------------------------
    //
    // PATHS CONFIGURATION FILE PARSING
    //
    // ----------------------------------------------------------------------

    private static File resolveCustomDirectory(File configDir, File lookupDir, File ifNoCustom, 
                                               String optionName, 
                                               String defaultOption, 
                                               String description, 
                                               boolean headless, 
                                               String product) {
        File ioFile;
        File filePath = new File(configDir,"paths.ini");
        System.out.println("Looking for paths.ini: "+filePath.getAbsolutePath());
        
        // With no paths.ini present, a temp file holding only the default entry is written and
        // read in its place. This sends the default through the same resolve, create or exit path
        // as a custom entry. If writing fails, filePath still names the absent paths.ini and
        // ifNoCustom is returned.
        if (!filePath.exists() && defaultOption!=null) {
            try {
                ioFile = File.createTempFile("Structure101-paths","ini");
                filePath = ioFile;
                Properties props = new Properties();
                props.setProperty(optionName, defaultOption);
                FileOutputStream fos = new FileOutputStream(ioFile);
                props.store(fos, description);
                fos.close();

                System.out.println("Created paths.ini: "+ioFile.getAbsolutePath());
            } catch(Exception err) {
                // toss it, nothing to do
            }
        }
        
        if (filePath.exists()) {
            Properties props = new Properties();
            try {
                FileInputStream fis = new FileInputStream( filePath );
                props.load(fis);
                fis.close();
                
                // A missing or blank entry falls back to defaultOption. If that is null too,
                // ifNoCustom is used.
                String customPath = props.getProperty(optionName);
                if (customPath==null || customPath.trim().equals(""))
                	customPath = defaultOption;
                
                if (customPath==null) return ifNoCustom;
                
                
                try {
                    // The path may be in terms of local or absolute path
                    File f = null;
                    // "file:" is stripped (5 characters) and the rest is taken as given, so
                    // "file:/data/logs" becomes "/data/logs". A leading "/" or a platform absolute
                    // path, such as a Windows drive path, is absolute. Anything else is resolved
                    // against lookupDir.
                    if (customPath.startsWith("file:")) {
                       f = new File(customPath.substring(5)); 
                    } else if (customPath.startsWith("/") || new File(customPath).isAbsolute()) {
                       f = new File(customPath);
                    } else {
                       f = new File(lookupDir,customPath);
                    }
                    
                    if (f.exists() && f.isDirectory()) {
                        System.out.println("[Info] Using custom path for "+optionName+": "+f.getAbsolutePath());
                        return f;
                    }
                    
                    // If it doesn't exist, we attempt to create it
                    try {
                        System.out.println("[Info] Creating custom path for "+optionName+": "+f.getAbsolutePath());
                        // mkdirs reports failure by its return value rather than by throwing, so
                        // the existence check below decides the outcome.
                        f.mkdirs();
                    } catch(Exception err) {
                        // toss it
                    }
                    
                    if (f.exists() && f.isDirectory())
                        return f;

                    // --- Cannot create, report the issue ---
                    reportCustomPathError( filePath, optionName, f, description, headless, product);
                    System.exit(1);
                        
                } catch(Exception err) {
                	// A path that cannot be turned into a File falls back to the default.
                	System.out.println("Illegal file name specified for '"+optionName+". Will ignore and use default paths");
                    return ifNoCustom;
                }
            } catch(Exception e) {
                // Falls through to ifNoCustom below.
                System.err.println("Error reading paths.ini. Will ignore and use default paths");
                // Toss it, we will use the default
            }
        }
        
        return ifNoCustom;
    }

    /**
     * Headless runs print the HTML text to stderr. Otherwise a modal dialog blocks until
     * dismissed, which happens before the caller exits.
     */
    private static void reportCustomPathError(File filePath, String optionName, File f, String description, boolean headless, String product) {
        String cantCreateError = "<html>"+
            "<b>Custom path error (critical)</b><br><br>"+
            "The entry <b>"+optionName+"</b> in the file <b>"+filePath.getAbsolutePath()+"</b> "+
            "instructs "+product+" to "+description+" in <br>"+
            "the directory <b>"+f.getAbsolutePath()+".</b><br><br>"+
            "However, this directory does not exist and could not be created.<br><br>"+
            "There are three ways to resolve this problem:"+
            "<ol>"+
            "<li>Create the specified directory manually (or resolve permissions issues so that the application can create it)"+
            "<li>Edit the setting in 'paths.ini' to point to a valid directory"+
            "<li>Delete the 'paths.ini' to use default directories"+
            "</ol><br>"+
            "Please apply one of these options and then restart the application"; 

        if (headless) {
            System.err.println("Critical error using custom paths. HTML description follows");
            System.err.println(cantCreateError);
        } else 
            JOptionPane.showMessageDialog(null,cantCreateError,product,JOptionPane.ERROR_MESSAGE);
    }

    // ----------------------------------------------------------------------
    //
    // V33-SPECIFIC UPGRADE PATHS
    //
    // ----------------------------------------------------------------------

    /** 
     * Where the v33 options files were kept
     */
    public static File getV33OptionsPath(File configDir) {
        File ret = Paths.getValidDirectory(System.getProperty("user.home"), configDir);
        
        // Reads the "old-33-options-dir" entry relative to the same home-or-configDir base used by
        // getOptionsPath.
        return resolveLegacyDirectory(configDir, ret, ret, "old-33-", "options-dir");
    }

    /** 
     * Where the v33 license files were kept
     */
    public static File getV33LicensePath(File configDir) {
        // With a null lookupDir the entry is taken as an absolute path or one relative to the
        // working directory. configDir itself is the fallback.
        return resolveLegacyDirectory(configDir,  null, configDir, "old-33-", "license-dir");
    }

    /**
     * Unlike resolveCustomDirectory, this never writes a temp file, creates directories or exits.
     * An entry naming no existing directory simply yields ifNoCustom.
     */
    private static File resolveLegacyDirectory(File configDir, File lookupDir, File ifNoCustom, String prefix, String defaultValue) {
        File filePath = new File(configDir,"paths.ini");
        
        if (filePath.exists()) {
            String optionName = prefix+defaultValue; 
            Properties props = new Properties();
            try {
                FileInputStream fis = new FileInputStream( filePath );
                props.load(fis);
                fis.close();
                
                String customPath = props.getProperty(optionName);
                if (customPath==null)
                    return ifNoCustom;

                try {
                    File f = new File(lookupDir, customPath);
                    if (f.exists() && f.isDirectory()) {
                        System.out.println("[Info] Using custom path for "+optionName+": "+f.getAbsolutePath());
                        return f;
                    }
                } catch(Exception err) {
                    return ifNoCustom;
                }
            } catch(Exception e) {
                // Toss it, we will use the default
                return ifNoCustom;
            }
        }
        
        return ifNoCustom;
    }

    /**
     * Returns a valid directory given the passed parameter. If parameter is null or does not
     * correspond to a valid directory, then null is returned
     * @param name
     * @return
     */
    public static File getValidDirectory(String name) {
        return getValidDirectory(name,null);
    }

    /**
     * Same as getValidDirectory(String) but with a fallback path parameter, returned when
     * the name does not correspond to an existing directory.
     * @param name
     * @param fallback
     * @return
     */
    public static File getValidDirectory(String name, File fallback) {
        // fallback may be null and is returned as is when name does not name an existing
        // directory.
        File f = fallback;
        try {
            if (name!=null) {
                File n = new File( name );
                if (n.exists() && n.isDirectory())
                    f = n;
            }
        } catch(Exception e) {
            // toss it, cannot use this
        }
        
        return f;
    }


}
