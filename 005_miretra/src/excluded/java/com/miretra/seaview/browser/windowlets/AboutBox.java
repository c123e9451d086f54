/*
 * Builds and shows the application's modal About dialog and a dialog that explains a license
 * problem. The constructor reads the license store from the app context and prepares the brand
 * e-mail addresses, the machine id and the purchase text once, and the panel builders reuse them.
 * showAboutBox queues AboutAction on the Swing event thread, and AboutAction builds the tabs from
 * the create...Panel methods. Every HTML pane from createHtmlPane sends link clicks to
 * hyperlinkUpdate: an https link copies the machine id to the clipboard, and any other link opens
 * a browser. showLicenseProblem wraps the help text in LicenseInstallDialog, whose OK handler
 * either copies a chosen license file or exits the process.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.LicenseLocations;
import com.miretra.seaview.browser.BrowserHost;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.FilePrinter;
import com.miretra.util.files.FileCopier;
import com.miretra.util.license.LicenseProperties;
import com.miretra.util.license.MachineId;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.app.AppContext;
import com.miretra.widgets.app.AppInfo;
import com.miretra.widgets.app.AppPaths;
import com.miretra.widgets.app.ChooserFactory;
import com.miretra.widgets.app.FileChooser;
import com.miretra.widgets.app.FileChooserField;
import com.miretra.widgets.layout.BoxUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class AboutBox extends BaseAction implements HyperlinkListener, ClipboardOwner {

	/**
	 * Brand support and info addresses are read once in the constructor, and mailLink turns them
	 * into mailto anchors wherever they are shown.
	 */
	public final String supportEmail, infoEmail;

	private final AppContext context;
	private final LicenseProperties licenseStore;
	private final BrowserHost host;
	/**
	 * machineId is the raw id that hyperlinkUpdate copies. machineIdText is the brand's HTML
	 * wrapping of that id, and purchaseText is the buy text followed by machineIdText. The contact
	 * tab and the license help both reuse purchaseText.
	 */
	private final String machineId, purchaseText, machineIdText; 

	private static String eulaTitle = "End-User License Agreement";

	/**
	 * Placeholders are {0} the support mail link, {1} the purchase text and {2} the info mail
	 * link, in the order createContactPanel passes them.
	 */
	private static final MessageFormat
	supportFormat = new MessageFormat("<html><body><basefont face='Arial'>"
			+ "<h3>Try</h3>"
			+ "Please send support questions to {0} "
			+ "<h3>Buy</h3>"
			+ "{1}"
			+ "<h3>Other</h3>"
			+ "For any other questions, queries, suggestions or even gripes, we look forward "
			+ "to hearing from you at {2}.");
	
	/**
	 * Each {n} is the position of a link in the array built by createAcknowledgementsPanel, so the
	 * two must stay in step; {4} and {5} are each used twice.
	 */
	private static final MessageFormat
	acknowledgementsFormat = new MessageFormat("<html><body><basefont face='Arial'>"
			+ "This product includes software developed by <ul>"
			+ "<li>the Apache Software Foundation ({4}), ({5}),"
			+ "<li>the ASM project ({1}), "
			+ "<li>the java2html project ({3}), "
			+ "<li>the JDOM project ({0}), "
			+ "<li>the JFree project ({2}), "
			+ "<li>JGoodies ({6}), "
			+ "<li>Sun Microsystems Inc ({8}), "
			+ "<li>University of Maryland ({10}), ({11}),"
			+ "<li>Lukas Brenner ({7}), "
			+ "and <li>yWorks GmbH ({9}). </ul>"
			+ "<p>By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux."
			+ "<p><b>ASM</b><br>\u00a9 2000-2005 INRIA, France Telecom. All rights reserved"
			+ "<p><b>Codec / FileUpload / HttpClient / IO Logging</b><br>\u00a9 The Apache Software Foundation"
			+ "<p><b>Java2Html</b><br>\u00a9 Sam Porter, 2000-2004"
			+ "<p><b>JavaHelp</b><br>\u00a9 2003 Sun Microsystems, Inc. All rights reserved"
			+ "<p><b>JDOM</b><br>\u00a9 2004 Dana Fields, Chris Barlow. All Rights Reserved"
			+ "<p><b>JFreeChart</b> is licenced under the terms of the GNU Lesser General Public Licence (LGPL). " +
			"A copy of the licence is available from http://www.jfree.org/lgpl.php."
			+ "<p>Please note that JFreeChart is distributed WITHOUT ANY WARRANTY; without even the "
			+ "implied warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. "
			+ "Please refer to the license for details." 
			+ "<p><b>JGoodies</b><br>\u00a9 JGoodies Erik Vollmer"
			+ "<p><b>Piccolo</b><br>\u00a9 University of Maryland"
			+ "<p><b>Quaqua</b><br>\u00a9 Lukas Brenner"
			+ "<p><b>yFiles</b><br>\u00a9 yWorks GmbH"
			+ "<p><b>Icons</b><br>Some \u00a9 Kenji Morita ({12}), others thanks to Tom Ridley ({13})."
			+ "<p>");
	
	/**
	 * The arguments are {0} the red problem description, {1} the license store title, {2} the
	 * purchase text and {3} the support mail link, in the order showLicenseProblem passes them.
	 */
	private static final MessageFormat licenseHelpFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>"
			+ "<b>{0}</b>"
			+ "<p>If you have a valid license file, please copy it to <b>{1}</b>. If "
			+ "you just downloaded, you should shortly receive an email with your license attached."
			+ "<p>{2}"
			+ "<p>Any problems, please contact {3}.");


	public AboutBox(AppContext frame, BrowserHost host) {
		this.context = frame;
		this.host = host;
		
		// The context must already hold the license store under the key "licenses". A missing
		// store fails fast here, and so does a null host, because later panel builders dereference
		// both.
		licenseStore = (LicenseProperties) frame.lookup((Object)"licenses");
		if (licenseStore == null)
			throw new IllegalStateException("No license space!?");
		
		if (host == null)
			throw new IllegalStateException();

		
		supportEmail = Branding.getBrand().getEmailForSupport();
		infoEmail = Branding.getBrand().getEmailForInfo();
		machineId = MachineId.get().toString();
		
		String buyText = Branding.getBrand().getBuyText(true);
		// {0} gets the machine id and {1} an https anchor. hyperlinkUpdate treats any activated
		// https link as a request to copy the id, so this anchor copies rather than browses.
		Object args[] = new Object[] { machineId, "<a href='https://zzz/zzz'>here</a>" };
		machineIdText = Branding.getBrand().getMachineIDText(true, args);
		
		purchaseText = buyText + machineIdText;
		
	}

	
	@Override
	public void showAboutBox(Action a) {
		// The dialog is built later on the event thread because AboutAction creates Swing
		// components, so this call returns before the dialog appears.
		SwingUtilities.invokeLater(new AboutAction());
	}

	/**
	 * Zeroes the border and sets the Quaqua tab-content client properties, so the content sits
	 * flush on white. The same component is returned so the call can be nested inside tabs.add.
	 */
	private JComponent stripTabStyling(JComponent comp) {
		comp.setBorder(new EmptyBorder(0, 0, 0, 0));
		comp.putClientProperty(
			"Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
		comp.putClientProperty(
			"Quaqua.TabbedPaneChild.contentBackground", Color.white);
		return comp;
	}


	public JComponent createAboutPanel() {
		
		// grab the license
		com.miretra.util.license.License license = licenseStore.getDefaultLicense();
		
		JPanel aboutPanel = new JPanel(new BorderLayout());
		aboutPanel.setBackground(Color.WHITE);
		aboutPanel.setOpaque(true);
		
		// image
		JLabel image = new JLabel(
			context.getResources().getImage(Branding.getBrand().getLogoPath()).getIcon(false));
		
		// about text
		StringBuffer about = new StringBuffer();
		
		AppInfo appInfo = context.getAppInfo();
		
		about.append("<html>");
		about.append(host.formatVersion(Branding.getBrand().getAppName(), appInfo.getVersion().getNumber()));
		
		// status
		if (host.getStatus() != null)
			about.append(" (").append(host.getStatus()).append(")");
		
		about.append("<br>");
		about.append("Build " + appInfo.getVersion().getBuild());
		if (appInfo.getVersion().getBuildSuffix() != null)
			about.append(appInfo.getVersion().getBuildSuffix());
		
		about.append("<br><br>Licensed to: ");
		
		// licensee details
		if (license.getLicensee() != null)
			about.append(license.getLicensee());
		
		else
			about.append ("-");
		
		// licence expiry
		if (license.getExpiry() != null)
			about.append("<br>Expires: ").append(license.getExpiryText());
		
		// if publisher installed
		try {
			// The publisher line is added only when host.getXBReaderWriter() is non-null. Any
			// exception here is swallowed so the rest of the panel still builds.
			if ( host.getXBReaderWriter() != null ) {
				String publisher = publisherStatus();
				about.append("<br>").append(publisher); }
			
		} catch (Exception e) {}
		
		// show license filenames
		try {
			// Exceptions from the store's title or id lookups are swallowed, which can leave only
			// part of a line in the text.
			about.append("<br><small>License directory: ").append(
					licenseStore.getTitle()).append("</small>");
			
			about.append("<br><small>License File: ").append(
					licenseStore.getId()).append("</small>");
			
		} catch (Exception e) {}
		
		// show JRE version
		about.append("<br><br>JRE version: ").append(System.getProperty("java.version"));
		
		// get max memory
		long maxMem = Runtime.getRuntime().maxMemory() / 1048576 + 1;
		// maxMem adds 1 after integer division by 1048576, so a 268435456-byte heap gives 256 + 1
		// = 257. The locale formatter then adds grouping separators, for example 2,049.
		String maxMemStr = NumberFormat.getInstance().format(maxMem);
		about.append("<br>Max memory allocation: ").append(maxMemStr).append(" MB");
			
		// about copyright
		about.append("<br><br><small>" + Branding.getBrand().getAboutBoxCopyright());
		
		// show MachineID code
		if (machineIdText != null)
			about.append("<br><small>" + machineIdText);
			
		// editor pane (for html)
		JEditorPane infoPane = createHtmlPane(about.toString());
		// The padding sits on the pane itself. The logo takes CENTER so it absorbs extra height,
		// while the text keeps its preferred height in SOUTH.
		infoPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
		// add components
		aboutPanel.add(image, BorderLayout.CENTER);
		aboutPanel.add(infoPane, BorderLayout.SOUTH);		
				
		return aboutPanel;
	}
	
	
	/**
	 * Presence is tested with the branded feature name. The expiry and the "No" reason are looked
	 * up under the plain key "publisher", and a null expiry shows just "Yes".
	 */
	private String publisherStatus() {
		if (licenseStore.hasProperty(Branding.getBrand().getBrandedFeature("publisher"))) { 
			String expiry = licenseStore.lookupProperty("publisher");
			if (expiry == null)
				return "Publisher: Yes";
			else
				return "Publisher: Yes (expires " + expiry + ")";
			
		} else
			return "Publisher: No (" + licenseStore.getText("publisher") + ")";
	}

	
	public JComponent createContactPanel() {
		// The argument order must match supportFormat: support link, purchase text, info link.
		Object mailLinks[] = new Object [] {mailLink(supportEmail), purchaseText, mailLink(infoEmail)};
		
		return new JScrollPane(createHtmlPane(supportFormat.format(mailLinks)));
	}

	
	public JComponent createAcknowledgementsPanel() {
		// The position in this array is the placeholder index in acknowledgementsFormat, so
		// inserting an entry shifts every later reference.
		Object webLinks[] = new Object [] {webLink("www.jdom.org"), 
				webLink("asm.objectweb.org"), webLink("www.jfree.org"), webLink("www.java2html.de"),
				webLink("www.apache.org"), webLink("commons.apache.org"), webLink("www.jgoodies.com"),
				webLink("www.brenner.example"), webLink("www.sun.com"), webLink("www.yworks.com"), 
				webLink("www.cs.umd.edu/hcil/jazz"), webLink("www.piccolo2d.org"),
				webLink("icons.morita.example"), webLink("www.ridley.example") };
		return new JScrollPane(createHtmlPane(acknowledgementsFormat.format(webLinks)));
	}

	
	/**
	 * Loads eula.txt from the install directory into a read-only plain-text pane with a print
	 * button. On any failure the pane shows an error message instead, and the button gets no
	 * listener.
	 */
	public JComponent createEulaPanel() {
		
		// panel
		JPanel eulaPanel = new JPanel(new BorderLayout());
		
		// button
		JButton print = new JButton("Print " + eulaTitle);
		
		// load the text file
		StringBuffer text = new StringBuffer();
		
		try {
			
			// file
			final File eula = new File(AppPaths.getInstallDir(), "eula.txt");
			// When no installer placed the file, opening it throws, and control goes to the outer
			// catch.
			FileInputStream fis = new FileInputStream(eula);
			byte[] bytes = new byte[128];
			
			// The inner finally closes the stream even when reading throws, and the outer catch
			// then reports the failure.
			try {
				int read;				
				while ((read = fis.read(bytes)) != -1)
					text.append(new String(bytes, 0, read));
				
				
				// print from the local file
				print.addActionListener(new ActionListener() {
					// The listener is attached only after a full successful read, so printing is
					// offered only for a EULA that loaded.
					public void actionPerformed(ActionEvent e)  {
						FilePrinter.print(eula);
					}
				});
				
				
			} finally {			
				if (fis != null) fis.close();
			}
			
		} catch (Exception ex) {
			text.append("Unable to load the EULA resource. Please report this error to support.");
			HeadwayLogger.warning(" " + ex.getMessage());
			
			System.err.println("[INFO] If working in development mode, "
					+ "you can ignore this error. EULA only available via installer.");
		}
		
		// A plain text pane rather than HTML, so the EULA text is shown literally.
		JTextPane eulaPane = createTextPane(text.toString());
		eulaPane.setFocusable(false);
		JScrollPane eulaScroller = new JScrollPane(eulaPane);
		eulaScroller.setFocusable(false);
		
		// add components
		eulaPanel.add(eulaScroller, BorderLayout.CENTER);
		eulaPanel.add(print, BorderLayout.SOUTH);
		
		return eulaPanel;
	}
		
	
	/**
	 * Shows why the license check failed and lets the user install a license file.
	 */
	public void showLicenseProblem(LicenseProperties props, String key, boolean necesssary) {		
		
		// get the license problem description
		String description = props.getText(key);
		
		// The description is wrapped in red font tags and passed as {0}, which the format also
		// puts in bold.
		StringBuffer helpMessage = new StringBuffer();
		helpMessage.append("<font color=red>");
		helpMessage.append(description);
		helpMessage.append("</font>");
		
		Object mailLinks[] = new Object [] {helpMessage, props.getTitle(), purchaseText, mailLink(supportEmail)};
		JEditorPane licenseHelp = createHtmlPane(licenseHelpFormat.format(mailLinks));
		// Takes the background of a fresh dialog's content pane so the HTML pane matches the
		// dialog's colour.
		licenseHelp.setBackground(new JDialog().getContentPane().getBackground());
		licenseHelp.setPreferredSize(new Dimension(400, 300));
		
		JScrollPane helpScroller = new JScrollPane(licenseHelp);
		helpScroller.setPreferredSize(new Dimension(400, 300));
		helpScroller.setBorder(null);
		
		LicenseInstallDialog dialog = 
			new LicenseInstallDialog(helpScroller, props, necesssary);
		
		
		dialog.setVisible(true); 
	}

	
	/**
	 * Its behaviour depends on mandatory. When true, it shows the help text, and OK or Cancel
	 * exits the process with status 1. When false, it replaces the help text with a license-file
	 * chooser, and OK copies the chosen file into the license install directory.
	 */
	private class LicenseInstallDialog extends OkCancelDialog {
		
		private final boolean mandatory;
		private FileChooserField fileChooser = null;
		
		LicenseInstallDialog (Component inner, LicenseProperties props, boolean mandatory) {
			super(context.getFrame(), true);

			this.mandatory = mandatory;
			
			if (!mandatory) {
				// make file chooser
				FileChooser seaviewFileChooser = ChooserFactory.getInstance().createFileChooser(); 
				
				seaviewFileChooser.setSelectionMode(0);
				seaviewFileChooser.setCurrentDirectory((File)null);
				
				seaviewFileChooser.addFilter(
					Branding.getBrand().getLicenseFileSuffix(), 
					"License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
		
				seaviewFileChooser.setMultiSelectionEnabled(false);
		
				fileChooser = new FileChooserField(seaviewFileChooser);
				
				// add it in
				Box fcPanel = Box.createVerticalBox();
				
				JEditorPane showFcMsg = createHtmlPane("<html><font color=red><b>Browse for your license file, " +
					"which must end in \"" + Branding.getBrand().getLicenseFileSuffix() + "\"</b></font>.</html>");	
				
				showFcMsg.setBackground(new JDialog().getContentPane().getBackground());
				showFcMsg.setPreferredSize(new Dimension(400, 40));
				
				BoxUtils.addRow(fcPanel, new Object[]{showFcMsg, null}, 0);
				BoxUtils.addRow(fcPanel, new Object[]{fileChooser, null}, 3);
	
				JEditorPane licMsg = createHtmlPane(
					"<html><p>If you just downloaded, you should shortly receive an email with your license file attached.</p></html>");	
				
				licMsg.setBackground(new JDialog().getContentPane().getBackground());
				licMsg.setPreferredSize(new Dimension(400, 80));
				
				BoxUtils.addRow(fcPanel, new Object[]{licMsg, null}, 0);
	
				setContent(fcPanel);
			}
			else
				super.setContent(inner);
			

			setTitle(context.getAppInfo().getTitle() + " - Build " + context.getAppInfo().getVersion().toString());
			setResizable(false);
			
			// Only the first button stays visible; the second is hidden.
			getButton(0).setEnabled(true);
			getButton(1).setVisible(false);

			pack();
		}
		
		
		@Override
		protected void onOk() {
			
			// A mandatory license problem cannot be dismissed, because OK ends the application.
			if (mandatory)
				System.exit(1);
			
			if (fileChooser != null) {
			
				File f = fileChooser.getSelectedFile();
				
				// If no file was chosen, or the path does not exist, the dialog just closes
				// without copying.
				if (f != null && f.exists()) {
					try {
						File targetDir = 
							LicenseLocations.getInstallDir(context.getHomeDir(), mandatory, context.getWorkspace().getRoot());

						File to = new File(targetDir, f.getName());
						// Creates any missing parent directories. The result of mkdirs is not
						// checked; the existence test below is what judges the outcome.
						to.getParentFile().mkdirs();
						
						// The copy happens in the FileCopier constructor. Success is judged only
						// by whether the target exists afterwards, and a missing target exits with
						// status 1.
						new FileCopier(f, to);
	
						if (!to.exists()) {
							JOptionPane.showMessageDialog(this, 
								"Problem installing license file to " + targetDir.getAbsolutePath(), 
								"File copy failed", JOptionPane.ERROR_MESSAGE);
							
							System.exit(1);
						}
						
					} catch (Exception ex) {	
						// Any exception is logged and shown with a hint to retry as admin, and
						// then the process exits with status 1.
						HeadwayLogger.severe(" " + ex.getMessage());

						JOptionPane.showMessageDialog(this, 
							ex.getMessage() + ". Try installing as admin or copying file manually.", 
							"File copy failed", JOptionPane.ERROR_MESSAGE);
					
						System.exit(1);
					}
				}
			}
			
			setVisible(false);
		}

		@Override
		protected void onCancel() {
			// As with OK, cancelling a mandatory problem ends the application; otherwise the
			// dialog is just hidden.
			if (mandatory)
				System.exit(1);
			
			setVisible(false);
		}
	}


	

	/**
	 * Only ACTIVATED events act, so hovering over a link does nothing. An https URL puts the
	 * machine id on the system clipboard with this object as owner. Any other scheme, such as the
	 * http and mailto anchors built below, goes to BrowserLauncher.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// the https link copies the machine id to the clipboard
			if ("https".equals(e.getURL().getProtocol())) {
				StringSelection sp = new StringSelection(machineId);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sp, this);
			
			} else
				BrowserLauncher.openURL(null, e.getURL().toString());
		}
	};

	
	/**
	 * Required by ClipboardOwner; losing the clipboard needs no action.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}


	// utils ----------------------------------------------------
	
	private JEditorPane createHtmlPane(String html) {
		// A read-only HTML pane wired to hyperlinkUpdate. The caret and selection are reset to
		// offset 0 so an enclosing scroll pane shows the top of the text.
		JEditorPane jep = new JEditorPane();
		jep.setEditable(false);
		jep.setContentType ("text/html");
		jep.setEditorKit(new HTMLEditorKit());
		jep.setText(html);
		jep.addHyperlinkListener(this);
		jep.moveCaretPosition(0);
		jep.select(0, 0);
		return jep;		
	}

	private JTextPane createTextPane (String txt) {
		JTextPane jtp = new JTextPane ();
		jtp.setEditable(false);
		jtp.setText(txt);
		jtp.moveCaretPosition(0);
		jtp.select(0, 0);
		return jtp;
	}

	private String webLink(String url) {
		return "<a href='http://" + url + "'>" + url + "</a>";
	}
	
	private String mailLink (String email) {
		// Clicking a mailto anchor reaches BrowserLauncher through hyperlinkUpdate.
		return "<a href='mailto:" + email + "'>" + email + "</a>";
	}

	
	/**
	 * Joins the messages of the host's errors, with no separator, into an HTML pane, and logs the
	 * text gathered so far after each error. Below it go a Copy button that puts the same text on
	 * the clipboard and the support mail link.
	 */
	private JPanel createErrorLogPanel() {
		StringBuilder errString = new StringBuilder();
		JEditorPane jep = createHtmlPane(errString.toString());			

		List <Throwable> list = host.getErrors();

		for (Throwable th : list) {
			errString.append(th.getMessage());		
			HeadwayLogger.info(errString);			
		}				
		
		// This replaces the pane built earlier from the still-empty builder, now that the messages
		// are gathered.
		jep = createHtmlPane(errString.toString());		
		jep.setFocusable(false);
		
		JScrollPane jsp = new JScrollPane(jep);
		jsp.setFocusable(false);
		
		JPanel errLogPanel = new JPanel (new BorderLayout ());
		errLogPanel.add(jsp, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setBackground(Color.WHITE);
		
		buttonPanel.add(new JButton(new AbstractAction("Copy"){
			public void actionPerformed(ActionEvent e) {
				final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				final StringSelection sp = new StringSelection (errString.toString());				
				// The selection serves as its own clipboard owner.
				cb.setContents(sp, sp);				
			}			
		}));
		
		buttonPanel.add(createHtmlPane(mailLink(supportEmail)));
		errLogPanel.add(buttonPanel, BorderLayout.SOUTH);
		return errLogPanel;
	}

	

	/**
	 * Each call builds a new modal dialog, 520x450, not resizable and disposed on close. Tabs
	 * appear in the order added, and the Licensed Flavors tab appears only when the host supplies
	 * a flavors component.
	 */
	private class AboutAction extends CancellableThread {

		@Override
		public void execute() {
			JDialog dialog = new JDialog(context.getFrame(), true);
			dialog.setTitle("About " + context.getAppInfo().getName());
			dialog.setResizable(false);
			dialog.setSize(520, 450);
			dialog.setLocationRelativeTo(context.getFrame());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			JTabbedPane tabs = new JTabbedPane();
			tabs.putClientProperty("Quaqua.TabbedPane.contentBorderPainted", Boolean.FALSE);							
			tabs.setBackground(Color.white);
			tabs.setOpaque(true);

			tabs.add("About", stripTabStyling(createAboutPanel()));
			tabs.setFocusable(false);
			tabs.add("Contact Us", stripTabStyling(createContactPanel()));
			if (host.getFlavorsComponent() != null)
				tabs.add("Licensed Flavors", stripTabStyling(new JScrollPane(host.getFlavorsComponent())));
			tabs.add("Acknowledgements", stripTabStyling(createAcknowledgementsPanel()));
			tabs.add(eulaTitle, stripTabStyling(createEulaPanel()));
			tabs.add("Error logs", stripTabStyling(createErrorLogPanel()));
			dialog.setContentPane(tabs);
			// A modal setVisible blocks here until the dialog closes.
			dialog.setVisible(true);
		}
	}
}
