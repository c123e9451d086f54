/*
 * Loads a JavaHelp help set through this class's own class loader and hands out content viewers
 * and a help broker for it. Loading happens in the constructor, and loaded records whether it
 * worked; after a failure, helpSet stays null.
 */
package com.miretra.widgets;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpContentViewer;

public class HelpManager {
    public boolean loaded = false;
    private HelpBroker helpBroker = null;
    private HelpSet helpSet = null;
    private static final String HELP_SET_FILE = "seaview.hs";

    public HelpManager() {
        this.loaded = loadHelpSet("seaview.hs");
    }

    public HelpManager(String file) {
        this.loaded = loadHelpSet(file);
    }

    public HelpSet getHelpSet() {
        return this.helpSet;
    }

    private boolean loadHelpSet(String file) {
        ClassLoader cl = getClass().getClassLoader();
        try {
            URL url = HelpSet.findHelpSet(cl, file);
            this.helpSet = new HelpSet(cl, url);
        } catch (Exception e) {
            System.err.println("JavaHelp: " + e);
            System.err.println("JavaHelp: HelpSet " + file + " not found");
            return false;
        }
        return true;
    }

    public JHelpContentViewer getContentViewer() {
        // Each call builds a new JHelp, so each call returns a separate viewer.
        JHelp jHelp = new JHelp(this.helpSet);
        return jHelp.getContentViewer();
    }

    public HelpBroker getHelpBroker() {
        // Created on first request and reused afterwards; a help set must have loaded.
        if (this.helpBroker == null) {
            this.helpBroker = this.helpSet.createHelpBroker();
        }
        return this.helpBroker;
    }
}
