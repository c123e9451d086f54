/*
 * Loads a JavaHelp help set named seaview.hs through this class's class loader at construction and
 * records in helpAvailable whether that worked; content viewers and one lazily created, reused
 * help broker are then built from that help set.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpContentViewer;

public class HelpManager {

	public boolean helpAvailable = false;

	private HelpBroker broker = null;

	private HelpSet helpSet = null;

	public HelpManager() {
		helpAvailable = loadHelpSet("seaview.hs");
	}

	/**
	 * Look for and load a helpset.
	 * 
	 * @return true if helpset was found and loaded, false otherwise.
	 */
	private boolean loadHelpSet(String fileName) {
		ClassLoader cl = getClass().getClassLoader();
		try {
			URL url = HelpSet.findHelpSet(cl, fileName);
			helpSet = new HelpSet(cl, url);
		} catch (Exception ex) {
			// Any failure to find or parse the help set is logged and reported as false, and
			// helpSet stays null.
			HeadwayLogger.info("JavaHelp: " + ex);
			HeadwayLogger.info("JavaHelp: HelpSet " + fileName + " not found");
			return false;
		}
		return true;
	}

	public JHelpContentViewer createViewer() {
		return new JHelp(helpSet).getContentViewer();
	}

	public HelpBroker getBroker() {
		if (broker == null) {
			broker = helpSet.createHelpBroker();
		}
		return broker;
	}

}
