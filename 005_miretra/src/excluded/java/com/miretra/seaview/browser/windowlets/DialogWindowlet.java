/*
 * Base class for windowlets that show themselves in a dialog. It keeps the project browser, and
 * each showDialog call wraps the windowlet in a new ContentDialog owned by the application frame.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.windowlet.ContentDialog;
import com.miretra.widgets.windowlet.Windowlet;

import javax.swing.JDialog;

/**
 * Provides an easy way to implement old-style "dialog-type windowlets"
 */

public abstract class DialogWindowlet extends Windowlet {

    protected final ProjectBrowser browser;


    /**
     * Uses the two-argument constructor with independent set to false.
     */
    public DialogWindowlet(ProjectBrowser browser) {
        this(browser, false);
    }

    public DialogWindowlet(ProjectBrowser browser, boolean independent) {
        super(independent);
        this.browser = browser;
    }


    public void showDialog(Object title) {
        ContentDialog dialog = new ContentDialog(browser.getApp().getFrame(), this);
        // Each showDialog call builds a fresh dialog, so disposing it on close frees that window
        // rather than keeping it for reuse.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.display(title);
    }

}
