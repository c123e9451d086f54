/*
 * Sets up a branded application during construction, as either a desktop or a console program. It
 * prints a build banner, runs commands from a local startup file, layers classpath and
 * home-directory resources, resolves and checks a license, verifies the Java version and loads the
 * metrics configuration from conf/xs.xml. The constructor fixes the order: localOverrides and
 * licenseDirPath are set before initLicense and loadXml read them, and openConfig and
 * findConfigUrl try localOverrides before the superclass. Subclasses supply the product name,
 * version label and minimum Java version. Failed license, Java version or custom-path checks can
 * end the process with status 1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.core.AppSettings;
import com.miretra.core.cli.CommandLine;
import com.miretra.util.io.StreamGobbler;
import com.miretra.core.license.LicenseInfo;
import com.miretra.core.license.LicenseSpace;
import com.miretra.brands.Branding;
import com.miretra.seaview.browser.LanguagePack;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.ui.Application;
import com.miretra.widgets.ui.ProductInfo;
import com.miretra.widgets.ui.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public abstract class LicensedApplication extends Application {
	
	
	public static final String languageKey = "language";
	/**
	 * Build version shown in the startup banner and carried in the ProductInfo.
	 */
	protected static final Version appVersion=new Version(4,0,4177,null);
	
	
	/**
	 * Set only from the licensedirectory option; when non-null, initLicense uses it in place of
	 * the paths.ini license-dir entry.
	 */
	private String licenseDirPath;
	
	protected final LanguagePack languagePack;
	
	/**
	 * What we're checking against - usually the same as primaryLicense
	 */

	protected LicenseSpace activeLicense; 
		
	/**
	 * The primary license space, as supplied by the brand
	 */
	protected LicenseSpace primaryLicense; 
	
	
	/**
	 * Local resource overrides
	 */
	protected final AppSettings localOverrides;
	
	/**
	 * First positional command-line argument, or null when there is none; this is separate from
	 * getHomeDirectory(), which the resource, license and paths.ini lookups use.
	 */
	protected final String homeDirPath;
	protected final File homeDir;
	/**
	 * Fixed once from isHeadless(); in console mode errors go to stderr and may exit, otherwise
	 * they go to dialogs or the message handler.
	 */
	protected final boolean consoleMode;
	/**
	 * Assigned once in the constructor and also registered as the MetricsConfig service.
	 */
	MetricsConfig metricsConfig;

	
	/**------------------------------------------------------------
	 * 
	 * Initialize common, core-level licensing and resources, using the
	 * language pack named by the S101Environment class
	 * 
	 * -----------------------------------------------------------*/
	protected LicensedApplication(CommandLine options) {

		// The language pack is built while the arguments to this() are evaluated, so a failure
		// there stops construction before any banner is printed.
		this(LicensedApplication.newLanguagePack(), options);	
	}
	
	protected abstract String getProductName();
	
	protected abstract String getVersionLabel();

	/**
	 * Sets up resources, licensing and the metrics configuration.
	 */
	protected LicensedApplication(LanguagePack languagePackVal, CommandLine options) {
		
		languagePack=languagePackVal;
				
		// The noicon option leaves the product icon null.
		String icon = options.hasOption("noicon") ? null : Branding.getBrand().getSmallLogoPath();
		
		ProductInfo prodInfo = new ProductInfo(
			languagePack.localize(Branding.getBrand().getAppName()),
			languagePack.localize(Branding.getBrand().getAppName()),
			appVersion, 
			icon 
		);

		setIconFactory(new CachingIconFactory(AppSettings.forClasspath("/images/")), true);  				
		
		// Must be assigned before setProductInfo and before checkLicense, checkJavaVersion and
		// showPathError branch on it.
		consoleMode=isHeadless();
		setProductInfo(prodInfo, !consoleMode);
		// Prints e.g. "<subtitle> Build <version>", with " (<label>)" added only in console mode.
		System.out.print(prodInfo.getSubtitle());
		System.out.print(" Build ");
		System.out.print(prodInfo.getVersion().toString());
		if (consoleMode) System.out.print(" (" + getVersionLabel()  + ")");
		System.out
				.println();
		
		// Runs from the working directory, before any resources or license are loaded.
		runStartupScript();

		addResources(Application.defaultResources(), true);			
		addResources(AppSettings.forClasspath("/"), false);  
		// Must exist before loadXml below, because openConfig reads overrides from the home
		// directory first.
		localOverrides = AppSettings.forDirectory(getHomeDirectory());
		
		// Stored before initLicense, which reads licenseDirPath.
		if (options.hasOption("licensedirectory")) {
			licenseDirPath=options.getOptionValue("licensedirectory");
			System.out.println("license Directory found " + licenseDirPath);		
		}

		// The licenseInfo option makes initLicense activate the license before checking it.
		initLicense(options.hasOption("licenseInfo"));
    
		checkJavaVersion();
		
		try {
			// Goes through openConfig, so a conf/xs.xml in the home directory wins over the
			// classpath copy; any failure becomes a RuntimeException and aborts construction.
			Document metricsXmlDoc=loadXml("conf/xs.xml", "XS configuration data");
			metricsConfig = new MetricsConfig(languagePack.getMetricFactory(), languagePack.getScopeFactory(), metricsXmlDoc.getRootElement());
			// The file is set to the home-directory path whichever copy was actually loaded.
			metricsConfig.setFile(new File(getHomeDirectory(), "conf/xs.xml"));
			registerService(MetricsConfig.class, metricsConfig);
		} catch(Exception e) {throw new RuntimeException(e);}	
				
		
		homeDirPath=options.getArgumentCount()>0?options.getArgument(0).value:null;
		
		// homeDir stays null when there is no argument or File construction throws.
		File f=null;
		if (homeDirPath!=null) {
			try { 
				f=new File(homeDirPath);
			} catch(Exception e) {}
		} 
		homeDir=f;
		
		register("publisher", S101Publisher.class);

	}
	
	/**
	 * This can be overriden to provide another method of checking for a license on startup.
	 * 
	 * @param checkLicense
	 */
	protected void initLicense(boolean checkLicense) {
		
		String name = getProductName();
		
		// A null basis makes the paths.ini value resolve as given, so a relative entry like "lic"
		// is relative to the working directory; with no entry the home directory is used.
		File basisDir=resolveCustomPath(null, getHomeDirectory(), 
		                        "license-dir", "look for license files");
		
		// Override with the command-line argument
		if (this.licenseDirPath != null)
			basisDir = new File(this.licenseDirPath);
		
		primaryLicense = Branding.getBrand().getPrimaryLicenseSpace(basisDir, languagePack.getSymbolicName(), name);
		
		// There are three cases. With no brand space, a FlavourFileSet is both primary and active.
		// With a brand space that holds zero licenses, it stays primary while checks go to a
		// FlavourFileSet. Otherwise the brand space is also active.
		if (primaryLicense==null) {
			primaryLicense = new FlavourFileSet(basisDir, languagePack.getSymbolicName(), name);	
			activeLicense=primaryLicense;
		} else if (primaryLicense.getLicenseCount()==0) {
			activeLicense = new FlavourFileSet(basisDir, languagePack.getSymbolicName(), name);	
		} else {
			activeLicense=primaryLicense;
		}
			
		// Optionally activate the license
		if (checkLicense) activeLicense.activate(true);
		
		// With a null product name no check is made and nothing is registered under "licenses".
		if (name != null) {
			checkLicense(name);
		}
		
	}

	/**------------------------------------------------------------
	 * 
	 * Check a license flavour
	 * 
	 * 
	 * -----------------------------------------------------------*/
	public void checkLicense(String filename) {

		// Refreshed before every isLicensed, getFailureReason and getLicenseInfo query in this
		// call.
		activeLicense.refresh();
		
		/* 
		 * First check that we have a valid license.
		 */
		 if (!activeLicense.isLicensed(filename)) {
			 
			 String reason=activeLicense.getFailureReason(filename); 
			 
			 String message=Branding.getBrand().getLicenseErrorMessage(activeLicense.getDescription(), Branding.getBrand().getBuyText(false), reason);
			System.err.println(message);
			// Only console mode exits; in GUI mode the message goes to stderr and the method goes
			// on to report info and register the space.
			if (consoleMode) System.exit(1);

		 } 
			
		/* 
		 * Report the license info, if there is any
		 */
		LicenseInfo info=activeLicense.getLicenseInfo(filename); 
		
		// The licensee and the expiry date are each printed only when present.
		if (info!=null) {
			if (info.getLicensee()!=null) {
				System.out.println("[INFO] Licensed to: " + info.getLicensee());
			} 
			
			if (info.getExpiryDate()!=null) 
				System.out.println("[INFO] The primary license will expire " + info.getExpiryDate());
		}
			

		// Registered under "licenses" on each call, after the check whether or not it passed.
		register("licenses", activeLicense);
	}

	public Document loadXml(String filename, String msgName) throws Exception {
		Document doc=null;
		try {
			// Any read or parse failure becomes a plain Exception whose message names msgName and
			// the file and ends with the cause's toString.
			doc=xmlBuilder.build(openConfig(filename));
		} catch(Exception e) {
			String msg="Error reading " + msgName + " (" + filename + ")\n" + e;
			throw new Exception(msg);
		}
		return doc;
	}
	
	
	@Override
	public InputStream openConfig(String name) throws FileNotFoundException {
		// Any exception from the override lookup, including a missing file, falls back to the
		// superclass; the info line is printed only when an override was found.
		try {
			InputStream str = localOverrides.openStream(name);    
    		System.out.println("[INFO] Local override on config file " + name);
    		return str;
		} catch(Exception e) {
			return super.openConfig(name);
		}
	}
	
	@Override
	public URL findConfigUrl(String name) throws FileNotFoundException {
		// Uses the same override-then-fallback rule as openConfig, but for URLs.
		try {
			URL url = localOverrides.findUrl(name);    
    		System.out.println("[INFO] Local override on config file " + name);
    		return url;
		} catch(Exception e) {
			return super.findConfigUrl(name);
		}
	}

	/**
	 * Called from the constructor; subclasses return true to run in console mode.
	 */
	protected boolean isHeadless() {
		return false;
	}
		
	public MetricsConfig getMetricsConfig() {
		return metricsConfig;
	}	
	
	public LanguagePack getLanguagePack() {
		return languagePack;
	}

	public LicenseSpace getLicense() {
		return activeLicense;
	}
	

	/**
	 * Instantiates the language pack class named by S101Environment.LANGUAGE_PACK,
	 * which is looked up reflectively.
	 */
	public static LanguagePack newLanguagePack() {
		String factoryClassName=null;
		try {
			// If this lookup fails, factoryClassName stays null and Class.forName(null) throws, so
			// the second catch reports the RuntimeException.
			factoryClassName = Class.forName("com.miretra.assemblies.seaview.S101Environment").getField("LANGUAGE_PACK").get(null).toString();
		} catch(Throwable t) {}
		
		try {
			return (LanguagePack)Class.forName(factoryClassName).newInstance();
			
		} catch (Throwable t) {
			throw new RuntimeException("Failed to instantiate language pack (the jar you are using is probably incomplete)");
		}		
	}
	

	protected abstract Version requiredJavaVersion();

	private void checkJavaVersion() {
		
		// Check the Java version
		Version checkVers=Version.parse(System.getProperty("java.version"), false);

		
		Version req=requiredJavaVersion();
		
		if (req!=null && checkVers.compareWith(req)<0) {
			
			String msg = "Sorry - this application requires at least Java " + req;
			if (consoleMode)
				System.err.println(msg);
			else
				Application.getMessageHandler().showError(msg);
			
			System.exit(1);
			
		}		
				
		
	}
	
	
	
	
	
	// DIRECTORY UTILITY METHODS ------------------------------------------------------
	
	static File toDirectory(String path) {
		return toDirectory(path, null);
	}

	static File toDirectory(String anyPath, File defaultDir) {
		// Returns anyPath only if it names an existing directory, otherwise defaultDir, which is
		// null for the one-argument form.
		File dir=defaultDir;

		try {
			if (anyPath!=null) {
				File f=new File(anyPath);
				if (f.exists() && f.isDirectory()) dir=f;
			}
		} catch(Exception e) {}

		return dir;
	}
	
	// /EO DIRECTORY UTILITY METHODS ---------------------------------------------------
	
	static void runStartupScript() {
		try {
			// Each line of the file is run as a separate process, one at a time. Its stderr and
			// stdout are copied with the command as prefix, and waitFor blocks before the next
			// line starts. An exception stops the remaining lines and is printed.
			File startup = new File("startup");
			if (startup.exists() && startup.isFile()) {
				System.out.println("[Startup script] file="+startup.getAbsolutePath());
				BufferedReader rdr = new BufferedReader(new FileReader(startup));
				String cmd = null;
				while ((cmd = rdr.readLine()) != null) {
					Process p = Runtime.getRuntime().exec(cmd);
					StreamGobbler errRdr = new StreamGobbler(
							p.getErrorStream(), System.err);
					StreamGobbler rdr2 = new StreamGobbler(
							p.getInputStream(), System.out);
					StreamGobbler[] rdrs = new StreamGobbler[] {errRdr, rdr2};
					for (int i = 0; i < rdrs.length; i++) {
						StreamGobbler rdr3 = rdrs[i];
						rdr3.setPrefix("[Startup script] " + cmd + "   ");
						rdr3.start();
					}
					p.waitFor();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public File resolveCustomPath(File basisDir, File defaultDirIfEmpty, String type, String use) {
		
		// The key is the type name, e.g. license-dir. With no paths.ini or no key the default is
		// returned. An existing directory is used as is. Otherwise mkdirs is tried, and if that
		// does not yield a directory the error is shown and the process exits.
		File locationFile=new File(getHomeDirectory(), "paths.ini");
		
		if (locationFile.exists()) {
			// load it
			Properties props=new Properties();
			
			try {
				FileInputStream in=new FileInputStream(locationFile);
				props.load(in);
				in.close();
				String val=props.getProperty(type);
				
				if (val==null) {
					return defaultDirIfEmpty;
				} else {
				
					try {
						File dir = new File(basisDir, val);
						
						if (dir.exists() && dir.isDirectory()) {
							System.out.println("[Info] Using custom path for " + type + ": " + dir.getAbsolutePath());
							return dir;
						} else {
							
							// Try to create it
							try {
								System.out.println("[Info] Creating custom path for " + type + ": " + dir.getAbsolutePath());
								dir.mkdirs();
							} catch(Exception e) {}
							
							if (dir.exists() && dir.isDirectory()) {
								return dir; 
							} 
							
							// fatal, can't do much else
							showPathError(locationFile, type, dir, use);
							System.exit(1);		

						}
					} catch(Exception e) {
						// After this message the method falls through and returns
						// defaultDirIfEmpty.
						System.err.println("Illegal file name specified for '" + type + ". Will ignore and use default paths");
					}
					
				}
			} catch(Exception e) {
				// A paths.ini that can't be read is reported and the default directory is used.
				System.err.println("Error reading paths.ini. Will ignore and use default paths");
			}
		} 
		
		return defaultDirIfEmpty;
		
		
	}
	
	private void showPathError(File locationFile, String configKey, File dir, String use) {
		
		// The HTML text is shown as a dialog in GUI mode and printed raw to stderr in console
		// mode.
		StringBuilder h = new StringBuilder();
		
		h.append("<html>");
		
		h.append("<b>Custom path error (critical)</b><br><br>");
		h.append("The entry ").append("<b>").append(configKey).append("</b> in the file ").append("<b>").append(locationFile.getAbsolutePath()).append("</b> ");
		h.append("instructs ").append(Branding.getBrand().getAppName()).append(" to ").append(use).append(" in ").append("<br>the directory <b>").append(dir.getAbsolutePath()).append(".</b><br><br>");
		h.append("However, this directory does not exist and could not be created.<br><br>");
		h.append("There are three ways to resolve this problem:");
		h.append("<ol>");
		h.append("<li>Create the specified directory manually (or resolve permissions issues so that the application can create it)");
		h.append("<li>Edit the setting in 'paths.ini' to point to a valid directory");
		h.append("<li>Delete the 'paths.ini' to use default directories");
		h.append("</ol>"); 
		
		h.append("<br>Please apply one of these options and then restart the application");
		
		
		String msg=h.toString();
		
		if (consoleMode) {
			System.err.println("Critical error using custom paths. HTML description follows");
			System.err.println(msg);
		} else {
			JOptionPane.showMessageDialog( null, msg, getMessageHandler().getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Shared by every loadXml call on any instance.
	 */
	private static final SAXBuilder xmlBuilder=new SAXBuilder();

}
