/*
 * Handles a context-help toggle. It takes the help key of the current selection target and turns
 * it into a help URI, which it opens in the system browser. It falls back to an in-app dialog when
 * there is no URI or the browser call fails. log does the lookup and stores its result in helpUri,
 * and showHelp reads that field right after calling it. The dialog is created on first use, and
 * its window close button has no effect.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.LogSink;
import com.miretra.seaview.browser.NotImplementedToggleAction;

import java.awt.Desktop;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Action;
import javax.swing.WindowConstants;

public class ContextHelpHandler extends NotImplementedToggleAction implements LogSink {

	private ContextHelpDialog helpDialog = null;
	private URI helpUri = null;

	public ContextHelpHandler(BrowserController controller) {
		super(controller);
	}

	@Override
	public void showHelp(Action action, boolean show) {
		// log must run first, because it is the step that sets helpUri from the current target's
		// help key.
		this.log(this.controller.getSelectionHandler().getCurrentTarget().getHelpKey());

		if (this.helpUri != null) {
			Desktop desktop = Desktop.getDesktop();

			try {
				desktop.browse(this.helpUri);
			} catch (IOException ioe) {
				// If the browser cannot be launched, the dialog is shown or hidden to match the
				// toggle state instead.
				this.getHelpDialog().setVisible(this.isToggled());
			}
		} else {
			this.getHelpDialog().setVisible(this.isToggled());
		}


	}

	@Override
	public void log(String tag) {
		HeadwayLogger.info("Looking for help key: " + tag);

		URI helpManifest = null;

		try {
			// Whether this manifest resource resolves decides the path taken below. Each of the
			// three exceptions is printed and leaves helpManifest null.
			helpManifest = this.controller.getApplication().findResource("help/Default_CSH.htm").toURI();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (helpManifest != null) {
			try {
				// If this lookup throws, helpUri keeps the value it had from the previous call.
				this.helpUri = HelpServer.forRoot(this.controller.getApplication().findResource("help"))
						.getUriForTopic(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			HeadwayLogger.info("Help key not found");
			// Without a manifest, helpUri is not changed here, and the dialog is asked to show the
			// topic for the key directly.
			this.getHelpDialog().showTopic(tag);
		}

	}

	private ContextHelpDialog getHelpDialog() {
		if (this.helpDialog == null) {
			this.helpDialog = new ContextHelpDialog(this.controller);
			// Together with the adapter, whose windowClosing does nothing, this makes the window's
			// close button have no effect.
			this.helpDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			this.helpDialog.addWindowListener(new HelpDialogWindowAdapter(this));
		}

		return this.helpDialog;
	}

}
