package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpContentViewer;

/**
 * Loads a JavaHelp HelpSet and provides access to it.
 */

public class HelpManager {

	/**
	 * Set once by the constructor. When false, mHS is null, and getBroker and createContentViewer
	 * must not be called.
	 */
	public boolean loaded = false;

	private HelpBroker mHB = null;
	private HelpSet mHS = null;

	private static final String DEFAULT_HELP_SET = "seaview.hs";

	/**
	 * default constructor - loads the 'seaview.hs' HelpSet
	 */
	public HelpManager() {
		this.loaded = loadHelpSet(DEFAULT_HELP_SET);
	}

	/**
	 * allows a different HelpSet to be loaded.
	 * 
	 * <p>
	 * This is usually invoked as follows:
	 * 
	 * <pre>
	 * 
	 *     ...
	 *     import javax.help.HelpBroker ;
	 *     import javax.help.HelpSet ;
	 * 
	 *     HelpManager newmm = new HelpManager( &quot;filename.hs&quot; ) ;
	 * 
	 *     if(newmm.loaded)
	 *     {
	 *       mHB = newmm.getBroker() ;
	 *       mHS = newmm.getHelpSet() 
	 *     }
	 *     else
	 *     {
	 *       // proceed accordingly
	 *     }
	 * 
	 *     ...
	 * 
	 * </pre>
	 * 
	 * @param HelpSetName name of the HelpSet to look up with the class loader
	 */
	public HelpManager(String HelpSetName) {
		this.loaded = loadHelpSet(HelpSetName);
	}

	/**
	 * provide a handle to the underlying HelpSet
	 * 
	 * @return handle to the HelpSet
	 */
	public HelpSet getHelpSet() {
		return mHS;
	}

	private boolean loadHelpSet(String HelpSetName) {
		// Looked up through this class's loader, so the HelpSet must be on that loader's
		// classpath.
		ClassLoader cl = this.getClass().getClassLoader();

		URL url;

		try {
			url = HelpSet.findHelpSet(cl, HelpSetName);
			mHS = new HelpSet(cl, url);
		}
		catch (Exception ee) {
			// Any exception is logged at info level and reported as false instead of being thrown.
			HeadwayLogger.info("JavaHelp: " + ee);
			HeadwayLogger.info("JavaHelp: HelpSet " + HelpSetName + " not found");

			return false;
		}

		return true;
	}

	public JHelpContentViewer createContentViewer() {
		// Each call builds a new JHelp over the same HelpSet.
		JHelp jhelp = new JHelp(mHS);
		return jhelp.getContentViewer();
	}

	/**
	 * get the HelpBroker for viewing the HelpSet, creating it on first use.
	 * 
	 * @return handle to the HelpBroker
	 */
	public HelpBroker getBroker() {
		// Created on first use and reused afterwards.
		if (mHB == null) {
			mHB = mHS.createHelpBroker();
		}

		return mHB;
	}

}
