package com.miretra.assemblies.plugin.eclipse;

import com.miretra.assemblies.server.websockets.bridge.PluginWebSocketServlet;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.brivimex.api.lsmCommands.JettyPluginServerStarter;

import java.io.File;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class Plugin extends AbstractUIPlugin {
	
	private JettyPluginServerStarter jettyPluginServerInJVM = null;
	
	static File logsDir, optionsDir;
	
	
	/**
	 * The constructor.
	 */
	public Plugin(){
		// Publishes the instance before start() runs; stop() clears it back to null.
		PluginStatics.plugin = this;
	}
	
	/**
	 * This method is called upon plug-in activation.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Options and logs are resolved under the user's home directory, and every later
		// HeadwayLogger message is also written to this log file.
		optionsDir = Paths.getOptionsPath(new File(System.getProperty("user.home")), false, "Structure101", Branding.getBrand().getVendor(), "java");
		logsDir = Paths.getLogsPath(new File(System.getProperty("user.home")), false, "Structure101", Branding.getBrand().getVendor(), "java");
		HeadwayLogger.addFileHandler(logsDir.getAbsolutePath(), "structure101.java.eclipse-connector.log", null);
		Logger.info(Branding.getBrand().getAbbrevName() + " plugin started with ID: " + PluginConstants.PLUGIN_ID);
		
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// The server is created later on the UI thread, after start() returns. If creation fails
		// it is only logged, the field stays null, and stop() skips it.
		workbench.getDisplay().asyncExec(new Runnable() {
			
			public void run() {
				try {

					jettyPluginServerInJVM = new JettyPluginServerStarter(
							JettyPluginServerStarter.IDECONNECTOR_PORT, 
							JettyPluginServerStarter.IDECONNECTOR_CONTEXT, 
							new PluginWebSocketServlet(new EclipseCommandHelper()));

				}catch(Exception ex){
					Logger.logStackTrace(ex);
				}
			}
		});
		
	
		long x  = Runtime.getRuntime().maxMemory();
		// Decimal megabytes: 2,147,483,648 bytes is reported as 2147.
		x = x / 1000 / 1000;
		
		Logger.info(" Memory reported to S101 Plugin: " + x + " MBytes.");
		
	}
	
	/**
	 * This method is called to initialize the preferences for a preference map.
	 * 
	 * @param store
	 *            the storage in which to store the preferences
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
	}
	
	/**
	 * This method is called to initialize the image registry by declaring all of
	 * the required graphics.
	 * 
	 * @param reg
	 *            the registry into which the images should be declared
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		PluginConstants.imageRegistry = reg;
		
		Bundle bundle = Platform.getBundle(PluginConstants.PLUGIN_ID);
		// Registers the bundle's icons/s101.png under the key "APP_IMAGE".
		reg.put("APP_IMAGE", ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path("icons/s101.png"), null)));
		
	}
	
	/**
	 * This method is called when the plug-in is stopped.
	 */
	public void stop(BundleContext context) throws Exception {
		// The superclass stop runs first, and the shared instance is cleared before the server and
		// service tracker are shut down.
		super.stop(context);
		PluginStatics.plugin = null;
		if(jettyPluginServerInJVM != null) {
			jettyPluginServerInJVM.stop();
		}
		ProxyTracker.getInstance().getServiceTracker().close();
		Logger.info("S101 Workspace Connector plugin stopped");
	}
	
	
	
}
