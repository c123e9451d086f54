/*
 * Builds the application's About dialog and the license-problem dialog as Swing components, mostly
 * HTML filled in by static MessageFormat patterns. The constructor reads the license settings from
 * the environment attribute "licenses". It also works out the machine ID and purchase text once,
 * and the About tab, Contact tab and license dialog all reuse them. handle queues an AboutAction
 * on the event queue, which builds four tabs from the create*Panel methods each time the dialog
 * opens. Every HTML pane comes from createHtmlPane, which registers this object as its hyperlink
 * listener, so hyperlinkUpdate decides what each clicked link does.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.ComponentPrinter;
import com.miretra.util.BrowserLauncher;
import com.miretra.a.archive.FileBackup;
import com.miretra.license.License;
import com.miretra.license.LicenseSettings;
import com.miretra.license.MachineId;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.brands.Branding;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.widgets.BaseDialog;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.ui.ApplicationContext;
import com.miretra.widgets.ui.Environment;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.ui.ProductInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Acts as the handler for the About command and as the shared hyperlink listener and clipboard
 * owner for every HTML pane built here.
 */
public class AboutWindowlet extends ActionHandler implements
		HyperlinkListener, ClipboardOwner {

	/**
	 * Host asked for the product-name format, status text and reader-writer presence; the
	 * constructor rejects null.
	 */
	private final SourceViewerHost browser;

	private final Environment appContext;

	/**
	 * Supplies the licensee, expiry, publisher status and vendor name shown in the dialogs.
	 */
	private final LicenseSettings licenseSpace;

	public final String supportEmail;

	public final String infoEmail;

	/**
	 * Detected once at construction; hyperlinkUpdate puts it on the clipboard when an https link
	 * is clicked.
	 */
	private final String machineId;

	/**
	 * Buy text followed by the machine-ID text; fills the Buy section of the Contact tab and the
	 * license-problem message.
	 */
	private final String purchaseText;

	/**
	 * When null, the About tab leaves out the machine-ID line.
	 */
	private final String machineIdText;

	/**
	 * Creates an instance to provide About-related services.
	 */

	public AboutWindowlet(Environment appContext, SourceViewerHost browser) {

		this.appContext = appContext;
		this.browser = browser;

		// The settings must already be stored under this attribute before the handler is created,
		// or construction fails just below.
		licenseSpace = (LicenseSettings) appContext.getAttribute("licenses");

		if (licenseSpace == null)
			throw new IllegalStateException("No license space!?");
		// Both checks throw IllegalStateException, so no handler is built without license settings
		// and a host.
		if (browser == null)
			throw new IllegalStateException();

		// initialise contact email address
		supportEmail = Branding.getBrand().getEmailForSupport();
		infoEmail = Branding.getBrand().getEmailForInfo();

		// purchase and machine id links
		machineId = MachineId.detect().toString();
		String buy = Branding.getBrand().getBuyText(true);
		// Arguments for the branded machine-ID text: the ID itself and a link whose https protocol
		// makes hyperlinkUpdate copy the ID instead of opening a browser.
		Object[] hrefs = { machineId, "<a href='https://zzz/zzz'>here</a>" };
		machineIdText = Branding.getBrand().getMachineIDText(true, hrefs);
		purchaseText = buy + machineIdText;

	}

	/**
	 * The dialog is built later on the Swing event queue, not inside the caller; the
	 * BackgroundTask is passed to invokeLater as a Runnable.
	 */
	@Override
	public void handle(Action action) {

		// defer to the event queue
		SwingUtilities.invokeLater(new AboutAction());

	}

	/**
	 * Helper class: the app's about window.
	 */
	private class AboutAction extends BackgroundTask {

		/**
		 * Builds a fresh modal dialog on every call, so figures such as maximum memory and the
		 * EULA file are read again each time.
		 */
		@Override
		public void perform() {

			// create the dialog
			JDialog aboutDialog = new JDialog(appContext.getMainFrame(), true);
			aboutDialog.setTitle("About "
					+ appContext.getProductInfo().getName());
			aboutDialog.setResizable(false);
			aboutDialog.setSize(520, 450);
			aboutDialog.setLocationRelativeTo(appContext.getMainFrame());
			// Closing disposes the dialog, so nothing is kept between openings; setVisible below
			// blocks while the modal dialog is open.
			aboutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			// create the tabbed pane window
			JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.add("About", createAboutPanel());
			tabbedPane.add("Contact Us", createContactPanel());
			tabbedPane.add("Acknowledgements", createAcknowledgementsPanel());
			tabbedPane.add(eulaTitle, createEulaPanel());
			aboutDialog.setContentPane(tabbedPane);

			// show
			aboutDialog.setVisible(true);

		}

	}

	public Component createAboutPanel() {

		License license = licenseSpace.getLicense();

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);

		// the logo for the about panel
		Icon imgIcon = appContext.getResources().findResource(
				Branding.getBrand().getLogoPath()).getImages(false);
		JLabel aboutLabel = new JLabel(imgIcon);

		// the info label
		StringBuffer aboutInfo = new StringBuffer();
		ProductInfo productInfo = appContext.getProductInfo();

		aboutInfo.append("<html>");
		aboutInfo.append(browser.formatProductName(Branding.getBrand().getAppName(),
				productInfo.getVersion().getNumber()));
		// Status text, when the host has one, appears in brackets after the product name.
		if (browser.getStatus() != null)
			aboutInfo.append(" (").append(browser.getStatus()).append(")");
		aboutInfo.append("<br>");
		aboutInfo.append("Build " + productInfo.getVersion().getBuild());
		if (productInfo.getVersion().getBuildSuffix() != null)
			aboutInfo.append(productInfo.getVersion().getBuildSuffix());
		aboutInfo.append("<br><br>Licensed to: ");
		// A missing licensee is shown as a dash rather than left blank.
		if (license.getLicensee() != null)
			aboutInfo.append(license.getLicensee());
		else
			aboutInfo.append("-");
		if (license.getExpiry() != null)
			aboutInfo.append("<br>Expires: ").append(license.getExpiryText());

		// Any exception from the reader-writer check or the publisher line is swallowed, so the
		// panel still appears without that line.
		try {
			if (browser.getXBReaderWriter() != null) {
				String publisherStatus = publisherStatus();
				aboutInfo.append("<br><br>").append(publisherStatus);
			}
		} catch (Exception e) {
			// continue
		}

		// A failure while reading the vendor name is ignored in the same way.
		try {
			aboutInfo.append("<br><br><small>License directory: ").append(
					licenseSpace.getVendorName()).append("</small>");
		} catch (Exception e) {
			// no problem
		}

		aboutInfo.append("<br><br>JRE version: ").append(
				System.getProperty("java.version"));

		// Heap limit in MiB: integer division truncates and one is added, e.g. 1,000,000,000 bytes
		// gives 953 + 1 = 954.
		long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024) + 1;
		// Uses the default locale's grouping, so 4097 shows as 4,097 in an English locale.
		String memLabel = NumberFormat.getInstance().format(maxMemory);
		aboutInfo.append("<br>Max memory allocation: ").append(memLabel).append(" MB");

		aboutInfo.append("<br><br><small>"
				+ Branding.getBrand().getAboutBoxCopyright());

		if (machineIdText != null)
			aboutInfo.append("<br><br><small>" + machineIdText);

		// add to window
		JLabel infoLabel = new JLabel(aboutInfo.toString());
		infoLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		// assemble
		panel.add(aboutLabel, BorderLayout.CENTER);
		// BorderLayout gives the south label its preferred height and the logo the rest of the
		// fixed-size dialog.
		panel.add(infoLabel, BorderLayout.SOUTH);

		return panel;

	}

	/**
	 * Returns "Yes" when the settings have the branded publisher feature, adding the publisher
	 * setting as the expiry when it is not null; otherwise returns "No" followed by the publisher
	 * string setting in brackets.
	 */
	private String publisherStatus() {

		if (licenseSpace.hasProperty(Branding.getBrand().getBrandedFeature(
				"publisher"))) {
			String expiry = licenseSpace.getSetting("publisher");
			if (expiry == null)
				return "Publisher: Yes";
			else
				return "Publisher: Yes (expires " + expiry + ")";
		} else
			return "Publisher: No ("
					+ licenseSpace.getStringSetting("publisher")
					+ ")";

	}

	/**
	 * {0} is the support mail link, {1} the purchase text and {2} the info mail link.
	 * MessageFormat treats apostrophes as quotes, so face='Arial' is output as face=Arial, and any
	 * literal brace or apostrophe added here must be quoted.
	 */
	private final static MessageFormat supportFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>"
					+ "<h3>Try</h3>"
					+ "Please send support questions to {0} "
					+ "<h3>Buy</h3>"
					+ "{1}"
					+ "<h3>Other</h3>"
					+ "For any other questions, queries, suggestions or even gripes, we look forward to hearing from you at {2}."
			);

	public Component createContactPanel() {

		Object[] args = { mailLink(supportEmail), purchaseText,
				mailLink(infoEmail) };

		JEditorPane pane = createHtmlPane(supportFormat.format(args));
		// The scroll pane lets long text scroll inside the fixed tab size.
		return new JScrollPane(pane);

	}

	/**
	 * Placeholder numbers follow the index in the args array of createAcknowledgementsPanel, not
	 * the order of the text; {4} and {5} each appear twice, and {10} and {11} both belong to the
	 * University of Maryland entry.
	 */
	private final static MessageFormat acknowledgementsFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>This product includes software developed by <ul>"
					+ "<li>the Apache Software Foundation ({4}), ({5}),"
					+ "<li>the ASM project ({1}), "
					+ "<li>the java2html project ({3}), "
					+ "<li>the JDOM project ({0}), "
					+ "<li>the JFree project ({2}), "
					+ "<li>JGoodies ({6}), "
					+ "<li>Sun Microsystems Inc ({8}), "
					+ "<li>University of Maryland ({10}), ({11}),"
					+ "<li>Werner Randelshofer ({7}), and "
					+ "<li>yWorks GmbH ({9}). </ul>"
					+ "<p>By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux"
					+ "<p>ASM<br>Copyright (c) 2000-2005 INRIA, France Telecom. All rights reserved"
					+ "<p>Codec / FileUpload / HttpClient / IO Logging<br>© The Apache Software Foundation"
					+ "<p>Java2Html<br>© Markus Gebhard, 2000-2004"
					+ "<p>JavaHelp<br>© 2003 Sun Microsystems, Inc. All rights reserved"
					+ "<p>JDOM<br>© 2004 Jason Hunter, Brett McLaughlin. All Rights Reserved"
					+ "<p>JFreeChart is licenced under the terms of the GNU Lesser General Public Licence (LGPL). A copy of the licence is available from http://www.jfree.org/lgpl.php."
					+ "<p>Please note that JFreeChart is distributed WITHOUT ANY WARRANTY; without even the implied warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. Please refer to the license for details."
					+ "<p>JGoodies<br>© JGoodies Karsten Lentzsch" + "<p>Piccolo<br>© University of Maryland"
					+ "<p>Quaqua<br>© Werner Randelshofer" + "<p>yFiles<br>© yWorks GmbH" + "<p>");

	public Component createAcknowledgementsPanel() {

		// Array position sets the placeholder number, so moving an entry changes which link each
		// line shows.
		Object[] args = { webLink("www.jdom.org"), webLink("asm.objectweb.org"),
				webLink("www.jfree.org"), webLink("www.java2html.de"),
				webLink("www.apache.org"), webLink("commons.apache.org"),
				webLink("www.jgoodies.com"), webLink("www.randelshofer.ch"),
				webLink("www.sun.com"), webLink("www.yworks.com"),
				webLink("www.cs.umd.edu/hcil/jazz"), webLink("www.piccolo2d.org") };

		JEditorPane pane = createHtmlPane(acknowledgementsFormat.format(args));
		return new JScrollPane(pane);

	}

	/**
	 * Used for both the tab title and the print button label.
	 */
	private static String eulaTitle = "End-User License Agreement";

	/**
	 * Loads eula.txt from the user directory. The print action is added only after the whole file
	 * has been read, so after any failure the button shows but does nothing, and the pane holds an
	 * error line instead.
	 */
	public Component createEulaPanel() {

		JPanel panel = new JPanel(new BorderLayout());
		JButton printButton = new JButton("Print " + eulaTitle);

		StringBuffer eulaText = new StringBuffer();
		try {

			final File eulaFile = new File(ApplicationContext.getUserDirectory(), "eula.txt");
			FileInputStream is = new FileInputStream(eulaFile);

			// Reads the file in 128-byte chunks and decodes each chunk separately with the
			// platform default charset.
			byte[] b = new byte[128];
			try {
				while (true) {
					int i = is.read(b);
					// -1 marks the end of the stream; a read of 0 bytes simply appends nothing.
					if (i == -1)
						break;
					eulaText.append(new String(b, 0, i));
				}
				printButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ComponentPrinter.printFile(eulaFile);
					}
				}

				);
			} finally {
				// Runs whether or not the read loop throws, so the stream is closed on both paths.
				if (is != null)
					is.close();
			}
		} catch (Exception e) {
			// Any exception lands here, including a missing file; text read before the failure
			// stays ahead of this message.
			eulaText.append("Unable to load the EULA resource. Please report this error to support.");
			System.err.println("[ERROR] " + e.getMessage());
			System.err.println("[INFO] If working in development mode, you can ignore this error. EULA only available via installer.");
		}

		// A plain text pane, so the EULA is not read as HTML and gets no hyperlink listener.
		JTextPane textPane = createTextPane(eulaText.toString());
		panel.add(new JScrollPane(textPane), BorderLayout.CENTER);
		panel.add(printButton, BorderLayout.SOUTH);

		return panel;

	}

	/**
	 * The http prefix sends these links to the browser-launcher branch of hyperlinkUpdate, not the
	 * clipboard branch.
	 */
	private String webLink(String address) {
		return "<a href='http://" + address + "'>" + address + "</a>";
	}

	/**
	 * mailto links also take the browser-launcher branch of hyperlinkUpdate.
	 */
	private String mailLink(String address) {
		return "<a href='mailto:" + address + "'>" + address + "</a>";
	}

	/**
	 * {0} is the red problem message, {1} the vendor name shown as the place to copy the license,
	 * {2} the purchase text and {3} the support mail link.
	 */
	private final static MessageFormat licenseFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>"
					+ "<b>{0}</b>"
					+ "<p>If you have a valid license file, please copy it to <b>{1}</b>. If you just downloaded, you should shortly receive an email with your license attached."
					+ "<p>{2}"
					+ "<p>Any problems, please contact {3}.");

	/**
	 * message is a key. It is replaced by its string setting from the given license settings,
	 * which hide the field of the same name, and the dialog is then shown at once.
	 */
	public void showLicenseProblem(LicenseSettings licenseSpace, String message,
			boolean systemExitOnCancel) {

		// grab the message from the license settings
		message = licenseSpace.getStringSetting(message);
		StringBuffer s = new StringBuffer();
		s.append("<font color=red>").append(message).append("</font>");

		Object[] args = { s, licenseSpace.getVendorName(), purchaseText,
				mailLink(supportEmail) };

		JEditorPane about = createHtmlPane(licenseFormat.format(args));
		// A throwaway dialog supplies the default content-pane colour, so the HTML pane blends
		// into the dialog.
		about.setBackground(new JDialog().getContentPane().getBackground());
		about.setPreferredSize(new Dimension(400, 300));

		JScrollPane aboutScroll = new JScrollPane(about);
		aboutScroll.setPreferredSize(new Dimension(400, 300));
		aboutScroll.setBorder(null);

		new LicenseDialog(aboutScroll, licenseSpace, systemExitOnCancel).setVisible(true);

	}

	/**
	 * Has two modes: in exit mode it shows only the given message and both buttons end the
	 * process. Otherwise it offers a file chooser and copies the chosen license file into the home
	 * directory on OK.
	 */
	private class LicenseDialog extends BaseDialog {

		private final boolean exitOnCancel;

		/**
		 * Stays null in exit mode, which tells onOk to skip the copy.
		 */
		private FileChooserField licenseChooser = null;

		LicenseDialog(Component about, LicenseSettings licenseSpace,
				boolean systemExitOnCancel) {

			super(appContext.getMainFrame(), true);
			exitOnCancel = systemExitOnCancel;

			if (systemExitOnCancel)
				super.setContent(about);
			else {
				// create license file chooser
				FilePicker filePicker = FilePickerFactory.getInstance().createPicker();
				filePicker.setSelectionMode(0);
				filePicker.setSelectedFile((File) null);
				// Filters by the license settings name as the file ending, the same ending the
				// prompt below tells the user to look for.
				filePicker.addExtensionFilter(licenseSpace.getName(),
						"License files (*" + licenseSpace.getName() + ")");
				filePicker.setSaveMode(false);
				licenseChooser = new FileChooserField(filePicker);

				// add components
				Box vBox = Box.createVerticalBox();
				JEditorPane html = createHtmlPane("<html><font color=red><b>Browse for your license file, which must end in \""
						+ licenseSpace.getName()
						+ "\"</b></font>.</html>");
				html.setBackground(new JDialog().getContentPane().getBackground());
				html.setPreferredSize(new Dimension(400, 40));
				ValidatedPanel.addRow(vBox, new Object[] { html, null }, 0);
				ValidatedPanel.addRow(vBox, new Object[] { licenseChooser, null }, 3);
				html = createHtmlPane("<html><p>If you just downloaded, you should shortly receive an email with your license file attached.</p></html>");
				html.setBackground(new JDialog().getContentPane().getBackground());
				html.setPreferredSize(new Dimension(400, 80));
				ValidatedPanel.addRow(vBox, new Object[] { html, null }, 0);
				setContent(vBox);
			}

			// set title
			setTitle(appContext.getProductInfo().getSubtitle() + " - Build "
					+ appContext.getProductInfo().getVersion().toString());
			setResizable(false);

			// add buttons
			getButton(0).setEnabled(true);
			getButton(1).setVisible(false);
			// pack sizes the dialog from the preferred sizes set on the HTML panes above.
			pack();

		}

		/**
		 * In exit mode OK ends the process with status 1, just like cancel. Otherwise an existing
		 * chosen file is copied by FileBackup into the home directory under its own name. With no
		 * selection or a missing file, the dialog simply closes.
		 */
		@Override
		protected void onOk() {

			// close if desired
			if (exitOnCancel)
				System.exit(1);

			if (licenseChooser != null) {
				File licenseFile = licenseChooser.getFile();
				if (licenseFile != null && licenseFile.exists()) {
					try {
						File outputFile = new File(appContext.getHomeDirectory(),
								licenseFile.getName());
						// Creates the home directory if it is not there yet, since the copy goes
						// into it.
						outputFile.getParentFile().mkdirs();
						new FileBackup(licenseFile, outputFile);
						// Checking for the file afterwards turns a copy that silently failed into
						// the error path below.
						if (!outputFile.exists())
							throw new RuntimeException("Problem installing license file to "
									+ appContext.getHomeDirectory().getAbsolutePath());

					} catch (Exception e) {
						// Any failure is reported to the user, and then the process exits with
						// status 1.
						System.err.println("[ERROR] " + e.getMessage());
						JOptionPane.showMessageDialog(this, e.getMessage()
								+ ". Try installing as admin or copying file manually.",
								"File copy failed", JOptionPane.INFORMATION_MESSAGE);
						System.exit(1);
					}
				}
			}

			// hide dialog to proceed
			setVisible(false);

		}

		@Override
		protected void onCancel() {

			// close if desired
			if (exitOnCancel)
				System.exit(1);

			// Outside exit mode, cancel only hides the dialog and installs nothing.
			setVisible(false);

		}

	}

	/**
	 * Only clicks (ACTIVATED) act; hover events are ignored. https links copy the machine ID to
	 * the system clipboard with this object as owner, and all other links open in the external
	 * browser.
	 */
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if ("https".equals(event.getURL().getProtocol())) {
				StringSelection stringSelection = new StringSelection(machineId);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						stringSelection, AboutWindowlet.this);
			} else {
				BrowserLauncher.openLinkInBackground(null, event.getURL().toString());
			}
		}
	}

	/**
	 * Nothing needs releasing when another application takes over the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * A JEditorPane fires hyperlink events only while it is not editable, which is why editing is
	 * switched off before the listener matters.
	 */
	private JEditorPane createHtmlPane(String text) {
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.setEditorKit(new HTMLEditorKit());
		pane.setText(text);
		pane.addHyperlinkListener(this);
		// A caret at 0 and an empty selection make the enclosing scroll pane start at the top of
		// the text.
		pane.moveCaretPosition(0);
		pane.select(0, 0);
		return pane;
	}

	private JTextPane createTextPane(String text) {
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setText(text);
		pane.moveCaretPosition(0);
		pane.select(0, 0);
		return pane;
	}

}
