/*
 * An action handler that shows a modal license dialog for the brand's client feature. When the
 * action fires, a background task queues dialog creation onto the Swing thread. There it picks the
 * expired panel when the feature is supported, the trial panel when it is valid, and otherwise
 * exits. Purchase and Activate swap the dialog's content pane in place, and the dismiss actions
 * hide the dialog. The dialog's overridden setVisible copies any chosen license file into the home
 * directory and exits if no license is then present. Links in every pane go to hyperlinkUpdate.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.BrowserLauncher;
import com.miretra.a.archive.FileBackup;
import com.miretra.license.LicenseManager;
import com.miretra.license.LicenseSettings;
import com.miretra.license.MachineId;
import com.miretra.util.task.BackgroundTask;
import com.miretra.brands.Branding;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.ui.Environment;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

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
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This action handler calculates and shows a dialog with the License
 * information, relevant points to the reviewer's guide, and static content.
 * 
 */

public class TrialGuideHandler extends ActionHandler implements HyperlinkListener, ClipboardOwner
{

	private final Environment environment;
	/**
	 * Checked only for null; it is passed to AboutWindowlet when no license is present at hide
	 * time.
	 */
	private final SourceViewerHost browserContext;
	/**
	 * License settings, always queried by the feature name from getClientFeature().
	 */
	private final LicenseSettings license;

	// cache
	private final String machineId;

	// resources
	private final String resourcesUrl;
	/**
	 * These URLs, together with resourcesUrl, come from the brand's trial-guide resources in a
	 * fixed order: resources, help, store.
	 */
	private final String helpUrl;
	private final String storeUrl;

	// internal fields
	private final int licenseStatus;
	/**
	 * One instance of each action is shared across all panels, so buttons in any panel act on
	 * whatever the dialog field currently holds.
	 */
	private final PurchaseAction purchaseAction = new PurchaseAction();
	private final ActivateAction activateAction = new ActivateAction();
	/**
	 * The three dismiss actions differ only in their caption.
	 */
	private final DismissAction continueAction = new DismissAction("Continue");
	private final DismissAction exitAction = new DismissAction("Exit");
	private final DismissAction doneAction = new DismissAction("Done");
	/**
	 * Its https scheme is what hyperlinkUpdate checks to copy the machine id instead of opening a
	 * page.
	 */
	private final String clipboardUrl = "https://www.copytoclipboardflag.com"; // marker link that copies the machine id
	/**
	 * Set only by createActivatePanel, then read and cleared when the dialog is hidden.
	 */
	private FileChooserField licenseChooser = null;
	/**
	 * Created on the Swing thread by ShowDialogTask; every action dereferences it, so actions must
	 * only fire once the dialog exists.
	 */
	private TrialGuideDialog dialog;

	/**
	 * Accepts the mandatory parameters for initializing Trial Guide.
	 */
	public TrialGuideHandler(Environment environment, SourceViewerHost browserContext, LicenseSettings license)
	{
		this.environment = environment;
		this.browserContext = browserContext;
		this.license = license;

		// Read once here; setVisible compares against this cached value, not a fresh reading.
		licenseStatus = license.getIntSetting(getClientFeature());

		// The brand must supply exactly three trial-guide resources; a null or differently sized
		// array fails construction.
		if (Branding.getBrand().getTrialGuideResources() == null || Branding.getBrand().getTrialGuideResources().length != 3)
		{
			throw new RuntimeException("[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
		}

		resourcesUrl = Branding.getBrand().getTrialGuideResources()[0];
		helpUrl = Branding.getBrand().getTrialGuideResources()[1];
		storeUrl = Branding.getBrand().getTrialGuideResources()[2];
		// Detected once, then reused in the purchase and activate texts and for the clipboard
		// copy.
		machineId = MachineId.detect().toString();

		if (browserContext == null)
		{
			throw new IllegalStateException();
		}
	}

	@Override
	public void handle(Action a)
	{
		// Returns at once; the dialog is built later on the event thread.
		new ShowDialogTask().start();;
	}

	/**
	 * Builds a read-only HTML pane with this handler as its hyperlink listener, and resets the
	 * caret and selection to the start of the text.
	 */
	private JEditorPane createTextPane(String html)
	{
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

	/**
	 * The trial panel has text with help and resources links, a days-left line with a progress
	 * bar, and Purchase, Activate and Continue buttons.
	 */
	private JPanel createTrialPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		final JEditorPane pane = createTextPane("<html>"
				+ "If you\u2019ve seen enough already, click the <b>Purchase</b> " + "button.<br>"
				+ "If you\u2019ve already bought a license, click <b>Activate</b>.<br>" + "Otherwise click <b>Continue</b>.<br>" + "<br>"
				+ "If you need any help at all <a href=\"" + helpUrl + "\">just ask</a>! And don\u2019t forget the <a href=\"" + resourcesUrl
				+ "\">resources</a> page for free recorded tutorials, evaluator\u2019s guide, and much more ...");

		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setAlignmentY(0.0f);
		// Matching the panel background makes the editor pane blend in like a label.
		pane.setBackground(panel.getBackground());
		panel.add(pane, BorderLayout.NORTH);

		Calendar today = Calendar.getInstance();
		// The dates are read fresh each time the panel is built, so the days left are current.
		Calendar expiry = license.getDateSetting(getClientFeature());
		Calendar issue = license.getCalendarSetting(getClientFeature());

		final JEditorPane pane1 = createTextPane("<html>Days Left: " + LicenseManager.daysBetween(today, expiry));

		pane1.setAlignmentY(0.0f);
		pane1.setBackground(panel.getBackground());

		// The bar runs from 1 to the total trial length and its value is the days elapsed. For
		// example, 30 days from issue to expiry with 12 left gives 30 - 12 = 18 on a 1..30 bar.
		JProgressBar bar = new JProgressBar(1, LicenseManager.daysBetween(issue, expiry));
		bar.setValue(LicenseManager.daysBetween(issue, expiry) - LicenseManager.daysBetween(today, expiry));
		bar.setPreferredSize(new Dimension(190, 20));
		bar.setBackground(panel.getBackground());

		JPanel infoPanel = new JPanel(new FlowLayout());
		infoPanel.add(pane1);
		infoPanel.add(bar);

		panel.add(infoPanel, BorderLayout.CENTER);

		JPanel actionPanel = new JPanel(new FlowLayout());

		actionPanel.add(new JButton(purchaseAction));
		actionPanel.add(new JButton(activateAction));
		actionPanel.add(new JButton(continueAction));
		panel.add(actionPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Unlike the trial panel, it has no days-left display and offers Exit instead of Continue.
	 */
	private JPanel createExpiredPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		JEditorPane pane = createTextPane("<html>"
				+ "Your evaluation has expired and it\u2019s time to buy this great product! Click <b>Purchase</b> to do that.<br>" + "<br>"
				+ "If you have already purchased and have received the license file by email, click <b>Activate</b>. If you\u2019re not sure about anything at all <a href=\""
				+ helpUrl + "\">just ask</a>!");

		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setAlignmentY(0.0f);
		pane.setBackground(panel.getBackground());
		panel.add(pane, BorderLayout.NORTH);

		JPanel actionPanel = new JPanel(new FlowLayout());

		actionPanel.add(new JButton(purchaseAction));
		actionPanel.add(new JButton(activateAction));
		actionPanel.add(new JButton(exitAction));

		panel.add(actionPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Shown after Purchase opens the store page.
	 */
	private JPanel createPurchasePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		JEditorPane pane = createTextPane("<html>Your browser should be taking you to <a href=\"" + storeUrl + "\">our store</a>.<br>" + "<br>"
				+ "When prompted for your \u201cmachine id\u201d please <b>paste</b> in the following: <b>" + machineId + "</b>.<br>"
				+ "<br>"
				+ "<p align=\"left\">Click <a href=\"" + clipboardUrl + "\">here</a> to copy the \"machine id\" to the clipboard.</p><br>"
				+ "If you\u2019re not sure about anything at all <a href=\""
				+ helpUrl + "\">just ask</a>!");

		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setAlignmentY(0.0f);
		pane.setBackground(panel.getBackground());
		panel.add(pane, BorderLayout.NORTH);

		JPanel actionPanel = new JPanel(new FlowLayout());

		actionPanel.add(new JButton(activateAction));
		// Exit when the feature is supported, Continue otherwise, matching the button of the panel
		// the dialog started with.
		actionPanel.add(new JButton(license.isSupported(getClientFeature()) ? exitAction : continueAction));

		panel.add(actionPanel, BorderLayout.SOUTH);

		return panel;
	}

	private JPanel createActivatePanel()
	{
		JPanel center = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());

		// The picker is restricted to files, starts with nothing selected, opens in load mode, and
		// filters on the license name as the extension.
		FilePicker licenseFiler = FilePickerFactory.getInstance().createPicker();
		licenseFiler.setSelectionMode(JFileChooser.FILES_ONLY);
		licenseFiler.setSelectedFile(null);
		licenseFiler.addExtensionFilter(license.getName(), "License files (*" + license.getName() + ")");
		licenseFiler.setSaveMode(false);

		JEditorPane pane = createTextPane("<html>"
				+ "To activate, <b>select</b> the license file that you received by email and it will be copied to your license folder (which for your installation is <b>"
				+ license.getVendorName() + "</b>):");
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setAlignmentY(0.0f);
		pane.setBackground(panel.getBackground());
		center.add(pane, BorderLayout.NORTH);

		// Kept in a field so that setVisible(false) can read the chosen file when Done closes the
		// dialog.
		licenseChooser = new FileChooserField(licenseFiler);
		licenseChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		center.add(licenseChooser, BorderLayout.CENTER);

		pane = createTextPane("<html>"
				+ "(Where prompted for your \u201cmachine id\u201d please <b>paste</b> in the following: <b>" + machineId + "</b>."
				+ " Click <a href=\"" + clipboardUrl + "\">here</a> to copy the \"machine id\" to the clipboard.)");
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setAlignmentY(0.0f);
		pane.setBackground(panel.getBackground());
		center.add(pane, BorderLayout.SOUTH);

		panel.add(center, BorderLayout.CENTER);

		JPanel actionPanel = new JPanel(new FlowLayout());
		// Done is the only button; the file is copied when the dialog hides, not on the click
		// itself.
		actionPanel.add(new JButton(doneAction));

		panel.add(actionPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Resolved from the brand on every call; every license query in this class goes through it.
	 */
	private String getClientFeature()
	{
		return Branding.getBrand().getBrandedFeature("client");
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only clicks count; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// Any activated https link copies the machine id to the system clipboard, with this
			// handler as owner.
			if ("https".equals(e.getURL().getProtocol()))
			{
				StringSelection selection = new StringSelection(machineId);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
			}
			else
			{
				// Other links open in the background through the launcher, using the link text
				// from the event description.
				BrowserLauncher.openLinkInBackground(null,e.getDescription().toString());
			}
		}
	}

	/**
	 * Required by ClipboardOwner; there is nothing to release when another owner takes the
	 * clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		// ignore
	}

	/**
	 * Runs in the background only to hand off to the Swing thread, where the dialog is built.
	 */
	private class ShowDialogTask extends BackgroundTask
	{

		@Override
		public void perform()
		{
			try
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					
					public void run()
					{
						// A new modal dialog each time; setVisible(true) below blocks this
						// callback until the dialog is hidden.
						dialog = new TrialGuideDialog(environment.getMainFrame(), true);
						
						// A supported feature shows the expired panel and a valid one shows the
						// trial panel; neither ends the process with status 1 before any dialog
						// appears.
						if (license.isSupported(getClientFeature()))
						{
							dialog.setContentPane(createExpiredPanel());
						}
						else if (license.isValid(getClientFeature()))
						{
							dialog.setContentPane(createTrialPanel());
						}
						else
						{
							System.exit(1);
						}
						
						dialog.setTitle(Branding.getBrand().getAppName() + ": Activate ...");
						// Fixed size and not resizable, so the purchase and activate panels
						// swapped in later must fit 450 by 260.
						dialog.setSize(450, 260);
						// With HIDE_ON_CLOSE, JDialog calls setVisible(false), so closing the
						// window also runs the override's license checks.
						dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
						dialog.setResizable(false);
						dialog.setLocationRelativeTo(environment.getMainFrame());
						dialog.setVisible(true);
					}
				});
			}
			catch (Throwable t)
			{
				throw t;
			}
		}
	}

	/**
	 * A dialog whose hide step finishes activation: it copies any chosen license file, then
	 * requires a license to be present.
	 */
	class TrialGuideDialog extends JDialog
	{

		public TrialGuideDialog(Frame owner, boolean modal)
		{
			// No title here; ShowDialogTask and the actions set it.
			super(owner, null, modal);
		}

		@Override
		public void setVisible(boolean visible)
		{
			// Only hiding triggers the checks; showing goes straight to the superclass.
			if (!visible)
			{
				if (licenseChooser != null)
				{
					File selectedFile = licenseChooser.getFile();
					// A null or nonexistent selection is skipped without a message.
					if ((selectedFile != null) && selectedFile.exists())
					{
						try
						{
							// Passes the file and a same-named target in the home directory to
							// FileBackup; any exception is only logged and hiding continues.
							new FileBackup(selectedFile, new File(environment.getHomeDirectory(), selectedFile.getName()));
						}
						catch (Exception x)
						{
							System.err.println("[ERROR] Cannot copy license file: " + x.getMessage());
						}
					}

					// Cleared so that a later hide copies nothing until a new activate panel is
					// built.
					licenseChooser = null;
				}

				// without a license the application cannot continue
				if (!license.isPresent(getClientFeature()))
				{
					// Shows the license problem before the process exits with status 1.
					new AboutWindowlet(environment, browserContext).showLicenseProblem(license, getClientFeature(), true);
					System.exit(1);
				}
				else if (licenseStatus != 4 && !license.isValid(getClientFeature()))
				{
				}

			}

			// Reached only when no exit happened above.
			super.setVisible(visible);
		}

	}

	private class PurchaseAction extends AbstractAction
	{
		PurchaseAction()
		{
			super("Purchase ...");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Opens the store page, then replaces the content with the purchase panel; invalidate
			// and repaint refresh the swapped pane.
			BrowserLauncher.openLinkInBackground(null,storeUrl);
			dialog.setContentPane(createPurchasePanel());
			dialog.setTitle(Branding.getBrand().getAppName() + ": Purchase ...");
			dialog.invalidate();
			dialog.repaint();
		}
	}

	private class ActivateAction extends AbstractAction
	{
		ActivateAction()
		{
			super("Activate ...");
		}

		public void actionPerformed(ActionEvent e)
		{
			// Each click builds a fresh activate panel, which replaces licenseChooser with a new
			// field.
			dialog.setContentPane(createActivatePanel());
			dialog.setTitle(Branding.getBrand().getAppName() + ": Activate ...");
			dialog.invalidate();
			dialog.repaint();
		}
	}

	private class DismissAction extends AbstractAction
	{
		DismissAction(String key)
		{
			super(key);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Hiding first runs the override's copy and presence checks; dispose then releases the
			// dialog.
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

}
