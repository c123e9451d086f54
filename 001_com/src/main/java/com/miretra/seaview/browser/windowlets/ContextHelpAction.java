/*
 * Opens context-sensitive help in the system browser. performAction takes the name of the current
 * view from the navigation history and passes it as the help key to report. report first checks
 * that the default help page resolves, then asks HelpServer for a context URI under the "help"
 * resource and hands that URI to the desktop browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.MessageReporter;
import com.miretra.widgets.actions.ActionAdapter;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;

public class ContextHelpAction extends ActionAdapter implements MessageReporter {

    private final BrowserController controller;

    private HelpDialog helpBrowser = null;

    private URI helpUri = null;

    public ContextHelpAction(BrowserController controller) {
        this.controller = controller;

    }

    @Override
    public void performAction(Action action) {
        report(this.controller.getNavigationHistory().getCurrentView().getName());
    }

    @Override
    public void report(String helpKey) {

        HeadwayLogger.info("Looking for help key: " + helpKey);
        URI defaultContextUri = null;
        try {
            // The default page's URI is used only as a gate: if it cannot be resolved, no help
            // lookup is attempted.
            defaultContextUri = controller.getApplication().getResourceURL("help/Default_CSH.htm").toURI();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (defaultContextUri != null) {
            try {
                helpUri = HelpServer.getInstance(controller.getApplication().getResourceURL("help")).getContextUri(helpKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HeadwayLogger.info("Help key not found");
        }
        // helpUri is a field, so it keeps the value of the last successful lookup between calls.
        if (helpUri != null) {
            Desktop desktop = Desktop.getDesktop();
            try {
                // A failure to launch the browser is silently ignored.
                desktop.browse(helpUri);
            } catch (IOException e) {
            }
        }
    }
}
