/*
 * Drives a modal evaluation dialog that shows how much of the trial remains or that it has
 * expired, and lets the user go to the store, copy their machine id, or install a license file.
 * perform starts an EvaluationTask, which on the Swing event thread builds one ActivationDialog,
 * stores it in the dialog field and fills it with the expired or the evaluation panel. The
 * Purchase and Activate actions swap the content pane of that same dialog, and the exit actions
 * hide it. Hiding runs ActivationDialog.setVisible, which copies any chosen license file into the
 * license folder, rechecks the license and ends the process on failure. Every HTML pane sends its
 * link clicks to hyperlinkUpdate.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.LicenseManager;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.DesktopUtil;
import com.miretra.util.files.FileCopier;
import com.miretra.util.license.LicenseProperties;
import com.miretra.util.license.MachineId;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.ui.ApplicationWindow;
import com.miretra.widgets.ui.ChooserFactory;
import com.miretra.widgets.ui.FileChooser;
import com.miretra.widgets.ui.FileChooserPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 *	Standard evaluation dialog.
 */
public class TrialGuideDialogs extends BaseAction implements HyperlinkListener, ClipboardOwner {

	private final ApplicationWindow parentWindow;
	private final BrowserView browser;
	/**
	 * Queried for expiry, start date, key and set state of the branded feature, and cleared after
	 * a license file is installed.
	 */
	private final LicenseProperties trialManager;
	
	private final String machineId;
	private final String resourcesUrl;
	private final String helpUrl;
	private final String emailUrl;
	private final String storeUrl;
	/**
	 * Read once in the constructor, so later changes to the stored property are not seen by the
	 * comparison in ActivationDialog.setVisible.
	 */
	private final int trialStatus;
	private final PurchaseAction purchaseAction = new PurchaseAction();
    private final ActivateAction activateAction = new ActivateAction();
	private final ExitAction continueAction = new ExitAction("Continue", false);
	private final ExitAction exitAction = new ExitAction("Exit", true);
	private final ExitAction doneAction = new ExitAction("Done", false);
	/**
	 * Used as the link target on the purchase panel; hyperlinkUpdate copies the machine id for any
	 * https link, so this link does not open a browser.
	 */
	private final String copyToClipboardUrl = "https://www.copytoclipboardflag.com";
	
	/**
	 * Stays null until the Activate panel is built, so hiding the dialog from the evaluation or
	 * expired panel skips all license-file handling.
	 */
	private FileChooserPanel licenseChooser = null;
	
	/**
	 * Assigned only on the event thread inside EvaluationTask; every action dereferences it, so
	 * they must not run before perform has shown the dialog.
	 */
	private ActivationDialog dialog;
		
	/**
	 * The parent window supplies the frame, app key and config profile used when the dialog is
	 * placed and when a license file is copied.
	 */
	public TrialGuideDialogs(
		ApplicationWindow parentWindow, BrowserView browser, 
		LicenseProperties trialManager
	) {
		this.parentWindow = parentWindow;
		this.browser = browser;
		this.trialManager = trialManager;
		
		trialStatus = trialManager.getIntProperty(getFeatureName());
		
		// The brand must supply exactly four trial guide entries, read in order as resources,
		// help, store and email links; any other count or a null array fails construction.
		if(Branding.getBrand().getTrialGuideResources() != null 
			&& Branding.getBrand().getTrialGuideResources().length == 4) {
			resourcesUrl = Branding.getBrand().getTrialGuideResources()[0]; 
			helpUrl = Branding.getBrand().getTrialGuideResources()[1]; 
			storeUrl = Branding.getBrand().getTrialGuideResources()[2];
			emailUrl = Branding.getBrand().getTrialGuideResources()[3];
			machineId = MachineId.current().toString();
		} else {
			throw new RuntimeException("[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
		}
		// Runs after all fields are set, so a null browser is rejected only once the brand checks
		// have passed.
		if(browser == null) { // sanity check
			throw new IllegalStateException();
		}
	}

	@Override
	public void perform(Action action) {
		// Returns at once; the dialog itself is built and shown later on the Swing event thread.
		new EvaluationTask().start();
	}
	
	/**
	 * Builds a read-only HTML pane that reports link clicks to this object; moving the caret to 0
	 * and clearing the selection keeps the pane scrolled to its top.
	 */
	private JEditorPane createHtmlPane(String html) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setEditorKit(new HTMLEditorKit());
        pane.setText(html);
        pane.addHyperlinkListener(this);
        pane.moveCaretPosition(0);
        pane.select(0, 0);
		return pane;
	}
	
	private JPanel createEvaluationPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		JEditorPane pane = createHtmlPane("<html>Click <b>Continue</b> to carry on with your evaluation, <b>Purchase</b> " +
		"to go to our web store, or <b>Activate</b> if you have already purchased and " +
		"received your license key.<br><br>If you need any help <a href=\"" + helpUrl + "\">just ask</a>! " +
		"And don\u2019t forget the <a href=\"" + resourcesUrl + "\">resources</a> page for free recorded tutorials, " +
		"evaluator\u2019s guide, and much more ...");

        pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        pane.setAlignmentY(0f);
        pane.setBackground(panel.getBackground());
		panel.add(pane, "Center");    

		Calendar 
			now = Calendar.getInstance(),
			expiry = trialManager.getExpiryDate(getFeatureName());
		
		// elapsedDays holds the days from now to expiry, so with a 30-day trial and 12 days to
		// expiry the label reads "12 days of 30" and the bar below is set to 30 - 12 = 18.
		int 
			totalDays = LicenseManager.daysBetween(trialManager.getStartDate(getFeatureName()), expiry),
			elapsedDays = LicenseManager.daysBetween(now, expiry);		

		JEditorPane daysPane = createHtmlPane("<html>You have " + LicenseManager.daysBetween(now, expiry) +
			" " + (elapsedDays == 1 ? "day" : "days") + " of " + (totalDays) + " remaining: ");
		daysPane.setAlignmentY(0f);
		daysPane.setBackground(panel.getBackground());
		
		// The bar's range runs from 0 to the full trial length, and its value is the number of
		// days already used.
		JProgressBar progressBar = new JProgressBar(0, totalDays);
		progressBar.setValue(totalDays - elapsedDays);
		progressBar.setPreferredSize(new Dimension(190, 20));
		progressBar.setBackground(panel.getBackground());
	
		JPanel statusPanel = new JPanel(new FlowLayout());
		statusPanel.add(daysPane);
		statusPanel.add(progressBar);
		panel.add(statusPanel, "North");
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(purchaseAction));
		buttonPanel.add(new JButton(activateAction));
		buttonPanel.add(new JButton(continueAction));
		panel.add(buttonPanel, "South");
		return panel;
	}
	
	/**
	 * Shown instead of the evaluation panel once the trial has expired; its Exit button ends the
	 * process after the dialog is hidden.
	 */
	private JPanel createExpiredPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		JEditorPane pane = createHtmlPane("<html>Your evaluation period has expired. Thank you for trying " +
		"<b>" + Branding.getBrand().getAppName() + "</b>.<br><br>If you have already purchased" + 
		" and have received the license key by email, click <b>Activate</b>" +
		".<br><br>If you have yet to purchase, we hope you have seen enough to <a href=\"" +
		"" + storeUrl + "\">buy now</a>. However, if you have not had enough time to decide, please" +
		" drop us an <a href=\"" + emailUrl + "\">email</a> and we can organize an extension." + 
		"<br><br>Your machine id is " + machineId + ", click <a href=\"https://zzz/zzz\">here" + 
		"</a> to copy to clipboard" + "<br><br>If you are not sure about anything <a href=\"" + helpUrl + "\">just ask</a>.");
		
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.setAlignmentY(0f);
        pane.setBackground(panel.getBackground());
		panel.add(pane, "North");
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(purchaseAction));
		buttonPanel.add(new JButton(activateAction));
		buttonPanel.add(new JButton(exitAction));
		panel.add(buttonPanel, "South");
	
		return panel;
	}
	/**
	 * Shown after the store is opened. Its second button is Exit when the trial has expired and
	 * Continue otherwise, matching the panel the user came from.
	 */
	private JPanel createPurchasePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		JEditorPane pane = createHtmlPane("<html>Your browser should be taking you to <a href=\""
		+ storeUrl + "\">our store</a>.<br><br>When prompted for your \u201cmachine id\u201d please" +
		" <b>paste</b> in the following: <b>" + machineId + "</b>.<br><br><p align=\"left\">Click <a href=\"" + copyToClipboardUrl + "\">" + "here" + "</a> to copy the \"machine id\" to the clipboard." + "</p><br>If you\u2019re not sure about anything <a href=\"" + helpUrl +
		"\">just ask</a>!");
		
        pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        pane.setAlignmentY(0f);
        pane.setBackground(panel.getBackground());
		panel.add(pane, "North");
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(activateAction));
		buttonPanel.add(new JButton(trialManager.isExpired(getFeatureName()) ? exitAction : continueAction));
		panel.add(buttonPanel, "South");
		return panel;
	}
	/**
	 * Each call creates a new chooser panel and replaces licenseChooser, so only the file picked
	 * on the latest Activate panel is installed when Done hides the dialog.
	 */
	private JPanel createActivatePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel contentPanel = new JPanel(new BorderLayout());
	
		FileChooser chooser = ChooserFactory.getInstance().createChooser();
		chooser.setMode(0);
		chooser.setFile((File)null);
		chooser.addFilter(Branding.getBrand().getLicenseFileSuffix(), "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
		chooser.setMultiSelectionEnabled(false);
		
		JEditorPane pane = createHtmlPane("<html>To activate, <b>select</b> the license file that you received by email" + 
		" and it will be copied to your license folder (which for your installation is <b>" + trialManager.getLicenseFolder() + "</b>).");
        pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        pane.setAlignmentY(0f);
        pane.setBackground(panel.getBackground());
		contentPanel.add(pane, "North");
		
		licenseChooser 
			= new FileChooserPanel(chooser);
		licenseChooser.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		contentPanel.add(licenseChooser, "Center");
		
		panel.add(contentPanel, "Center");
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(doneAction));
		panel.add(buttonPanel, "South");

		return panel;
	}

	/**
	 * Resolved again from the brand on every call and used as the key for every trial manager
	 * query in this class.
	 */
	private String getFeatureName() {
		return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
	}

	/**
	 * Acts only on ACTIVATED events, not on hover entry or exit.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Any https link copies the machine id to the system clipboard, with this object as
			// clipboard owner, instead of opening the link.
			if( "https".equals( (event.getURL()).getProtocol() )) {
				StringSelection selection = new StringSelection(machineId);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
			} else {
				// Any other link is opened through DesktopUtil.browse, using the event's
				// description text rather than its URL.
				DesktopUtil.browse(null, event.getDescription().toString());
			}
		}
	}
	
	/**
	 * Hiding this dialog, whether from an action or the window close button under HIDE_ON_CLOSE,
	 * is where a chosen license file is installed and checked.
	 */
	class ActivationDialog extends JDialog {

		public ActivationDialog(Frame owner, boolean modal) {
			super(owner, (String)null, modal);
		}
		
		@Override
		public void setVisible(boolean visible) {
				// Showing the dialog goes straight to the superclass; only hiding runs the license
				// logic.
				if(!visible) {
					if(licenseChooser != null) {
						File file = licenseChooser.getSelectedFile();
						
						// sanitycheck
						if(file != null && file.exists()) {
							try {
								// The file keeps its own name inside the license folder for this
								// app key and profile, and the folder is created first if it is
								// missing.
								File installDir = CustomPaths
									.getLicenseDir(parentWindow.getAppKey(), false, parentWindow.getConfig().getProfile());
								File target = new File(installDir, file.getName());
								
								// make sure the license folder exists before copying
								target.getParentFile().mkdirs();
								new FileCopier(file, target);
								// A copy that leaves no target file shows an error and ends the
								// process with status 1.
								if(!target.exists()) {
									JOptionPane.showMessageDialog
									(
										this, "Problem installing license file " +
											"to " + installDir.getAbsolutePath(), "File copy failed", JOptionPane.ERROR_MESSAGE
									);
									System.exit(1);
								}
							} catch(Exception e) {
								// Any exception during the copy is logged, shown with a hint to
								// install as admin or copy the file by hand, and ends the process
								// with status 1.
								HeadwayLogger.severe(" " + e.getMessage());
								JOptionPane.showMessageDialog(this, e.getMessage() + ". Try installing as admin or copying file manually.", 
									"File copy failed", JOptionPane.ERROR_MESSAGE);
								System.exit(1);
							} 
							// Clears the trial manager so the queries below reflect the newly
							// copied file.
							trialManager.clear();
							// If the feature is still not set, the license problem is shown and
							// the process exits with status 1. If trialStatus is not 4, hasKey is
							// called and the dialog is then hidden.
							if(!trialManager.isSet(getFeatureName())) {
								// report the license problem and quit
								new AboutBox(parentWindow, browser).showLicenseProblem(trialManager, getFeatureName(), true);
								System.exit(1);
							} else if(trialStatus != 4) {
								// return value is not used here
								trialManager.hasKey(getFeatureName());
							} else {
								// When trialStatus is 4 this returns before super.setVisible, so
								// the dialog is not hidden by this call.
								return;
							}																		
						} else {
							// With no usable file, an expired trial that is still not set is
							// fatal; an unexpired trial just lets the dialog hide.
							if(trialManager.isExpired(getFeatureName())) {
								if(!trialManager.isSet(getFeatureName())) {
									JOptionPane.showMessageDialog(this, "You must select a valid license file.", 
										"Activation failed", JOptionPane.ERROR_MESSAGE);
									System.exit(1);
								}
							}
						}				
					}
				}
				super.setVisible(visible);
		}
	}
	
	/**
	 * Backs the Continue, Exit and Done buttons; only Exit also ends the process.
	 */
	private class ExitAction extends AbstractAction {
		private final boolean exitOnClose;

		ExitAction(String name, boolean exitOnClose) {
			super(name);
			this.exitOnClose = exitOnClose;
		}
		public void actionPerformed(ActionEvent event) {
			// Goes through the ActivationDialog override, so any license install and check
			// finishes before dispose and before a possible exit with status 0.
			dialog.setVisible(false);
			dialog.dispose();
			
			if(exitOnClose) {
				System.exit(0);
			}
		}
	}

	private class ActivateAction extends AbstractAction {
		ActivateAction() {
			super("Activate ...");
		}
		public void actionPerformed(ActionEvent event) {
	        // Reuses the open dialog; invalidate and repaint make the new content pane show
	        // without reopening it.
	        dialog.setContentPane(createActivatePanel());
	        dialog.setTitle(Branding.getBrand().getAppName() + ": Activate...");
	        dialog
	        	.invalidate(); dialog.repaint();
		}
	}
	
	private class PurchaseAction extends AbstractAction {
		PurchaseAction() {
			super("Purchase ...");
		}
		/**
		 * Opens the store link in a browser first, then swaps the dialog to the purchase panel.
		 */
		public void actionPerformed(ActionEvent event) {
			//launch browser
			DesktopUtil.browse(null, storeUrl);
	        dialog.setContentPane(createPurchasePanel());
	        dialog.setTitle(Branding.getBrand().getAppName() + ": Purchase...");
	        dialog
	        	.invalidate(); dialog.repaint();
		}
	}

	private class EvaluationTask extends CancellableThread {
		  @Override
		  public void execute() {
			  try {
				  // The dialog is built and shown on the event thread; because it is modal,
				  // setVisible(true) blocks this runnable until the dialog is hidden.
				  SwingUtilities.invokeLater(new Runnable() {
					  public void run() {
						  dialog = new ActivationDialog(parentWindow.getFrame(), true);
						  dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation");
						  // Expired trials get the expired panel. Unexpired trials need a key for
						  // the evaluation panel; without one, the license problem is shown and
						  // the process exits with status 1.
						  if(trialManager.isExpired(getFeatureName())) {
							  dialog.setContentPane(createExpiredPanel());
							  dialog.setTitle(Branding.getBrand().getAppName() + ": Evaluation expired");
						  } else {
							  if(trialManager.hasKey(getFeatureName())) {
								  dialog.setContentPane(createEvaluationPanel());
							  } else {
								  new AboutBox(parentWindow, browser).showLicenseProblem(trialManager, getFeatureName(), true);
								  System.exit(1);		
							  }
						  }
						  dialog.setSize(450, 360);
						  dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
						  dialog.setResizable(false);
						  dialog.setLocationRelativeTo(parentWindow.getFrame());
						  dialog.setVisible(true);
					  }
				  });
			  } catch(Throwable t) {
				  throw t;
			  }
		  }
	}

	
	/**
	 * Needed because this object is passed as owner when the machine id is placed on the
	 * clipboard; losing ownership needs no handling.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
	}
}
