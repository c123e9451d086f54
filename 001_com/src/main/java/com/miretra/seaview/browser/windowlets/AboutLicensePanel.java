/*
 * Builds the about, support, credits, EULA and log panels and the license-problem dialogs from
 * branding strings, the license space and the options and log paths, which the constructor
 * resolves once. The create methods format HTML from these values and wrap it in read-only panes
 * from createEditorPane, which registers this object as the hyperlink listener. hyperlinkUpdate
 * then routes each click: the file-protocol anchor inside the machine-id text copies the machine
 * id, the pseudo-hosts licensedir, optionsdir and logdir open folders, and other links go to the
 * help link opener. performAction only queues AboutDialogTask on the event thread.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.HelpDialogs;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.app.AppDirectories;
import com.miretra.widgets.app.ApplicationInfo;
import com.miretra.widgets.application.AppContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Utility class for displaying about or license information within a dialog.
 * 
 */
public class AboutLicensePanel extends ActionAdapter implements ClipboardOwner, HyperlinkListener {

	/**
	 * Support email address.
	 */
	public final String supportEmail;
	/**
	 * Info address; when it is empty, createSupportPanel fills the third support slot with a web
	 * link to productUrl instead of a mail link.
	 */
	public final String infoEmail;
	public final String productUrl;
	
	/**
	 * Plain text content type.
	 */
	public final String plainContentType;
	/** 
	 * HTML content type.
	 */
	public final String htmlContentType;
	
	/**
	 * Supplies the license space, icon factory, product info and file names from which the fields
	 * below are derived in the constructor.
	 */
	final AppContext context;
	final LicenseSpace licenseSpace;
	final ClientLanguagePack languagePack;
	
	/**
	 * Read once from the license space; hyperlinkUpdate puts it on the system clipboard when the
	 * machine-id anchor is clicked.
	 */
	private final String machineId;
	/**
	 * Branded buy text with the machine-id text appended, reused by the support panel and the file
	 * license-problem dialog.
	 */
	private final String buyText;
	private final String machineIdText;
	/**
	 * optionsDir and logsDir are opened by the optionsdir and logdir pseudo-links; the two files
	 * are only shown as paths in the about panel.
	 */
	private final File optionsDir;
	private final File optionsFile;
	private final File logsDir;
	private final File logFile;
	
	/**
	 * Mutable and shared by all instances; read only when the EULA print button is labelled.
	 */
	static String eulaTitle = "End-User License Agreement";
	
	/**
	 * Placeholders: {0} support mail link, {1} buy text, {2} info mail link or product web link.
	 * MessageFormat treats single quotes as quoting, so the face attribute comes out unquoted;
	 * text passed in as arguments is inserted without that processing.
	 */
	private static final MessageFormat supportFormat = new MessageFormat("<html><body><basefont face='Arial'>" 
			+ "<h3>Try</h3>"
			+ "<p>Please send support questions to {0} </p>"
			+ "<h3>Buy</h3>"
			+ "<p>{1}</p>"
			+ "<h3>Other</h3>"
			+ "<p>For any other questions, queries, suggestions or even gripes, we look forward to hearing from you at {2}.</p>");

	/**
	 * Each {n} is an index into the args array built in createCreditsPanel, so the two must change
	 * together; {4} and {5} are used twice, once in the list and once in the look-and-feel
	 * sentence.
	 */
	private static final MessageFormat creditsFormat = new MessageFormat("<html><body><basefont face='Arial'>"
		
			+ "<p>This product includes software developed by</p> " 

		+ "<ul>"
				+"<li>the Apache Software Foundation ({4}), ({5}),"
				+"<li>the ASM project ({1}), "  
				+"<li>the java2html project ({3}), " 
				+"<li>the JDOM project ({0}), " + 
				"<li>the JFree project ({2}), " 
				+"<li>JGoodies ({6}), " + 
			"<li>JxBrowser ({15}), " + 
			"<li>Mibefen ({14}), " + 
				"<li>Sun Microsystems Inc ({8}), "
				+ "<li>University of Maryland ({10}), ({11}),"
				+ "<li>Werner Randelshofer ({7}), and "
				+ "<li>yWorks GmbH ({9}). "
				+"</ul>"
			+ "<p>By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux."
			
			+"<p><b>ASM</b><br>"
			+"- 2000-2005 INRIA, France Telecom. All rights reserved"
			
			+"<p><b>Codec / FileUpload / HttpClient / IO Logging</b><br>"
			+"- The Apache Software Foundation"

			+"<p><b>Java2Html</b><br>"
			+"- Markus Gebhard, 2000-2004"

			+"<p><b>Flare</b><br>"
			+"- MadCap Software Inc"

			+"<p><b>JDOM</b><br>"
			+"- 2004 Jason Hunter, Brett McLaughlin. All Rights Reserved"

			+"<p><b>JFreeChart</b> is licenced under the terms of the GNU "
			+"Lesser General Public Licence (LGPL). A copy of the "
			+"licence is available from http://www.jfree.org/lgpl.php."
			+"<p>Please note that JFreeChart is distributed WITHOUT ANY "
			+"WARRANTY; without even the implied warranty of MERCHANTABILITY "
			+"or FITNESS FOR A PARTICULAR PURPOSE. Please refer to the license "
			+"for details."
			
			+"<p><b>JGoodies</b><br>"
			+"- JGoodies Karsten Lentzsch"
			
			+"<p><b>Piccolo</b><br>"
			+"- University of Maryland"

			+"<p><b>Quaqua</b><br>"
			+"- Werner Randelshofer"

			+"<p><b>yFiles</b><br>"
			+"- yWorks GmbH"

			+"<p><b>Icons</b><br>"		
			+ "Some by Yusuke Kamiyamane ({12}), "
			+ "others thanks to Joe McCarthy ({13})."

			+"<p>"
			);
	
	/**
	 * Placeholders: {0} red problem text, {1} license location, {2} buy text with machine id, {3}
	 * support mail link.
	 */
	private static final MessageFormat licenseFormat = new MessageFormat("<html><body><basefont face='Arial'><b>{0}</b>"
			+ "<p>If you have a valid license file, please copy it to <b>{1}</b>. Otherwise please contact support with your machine id for an activation license."
			+ "<p>{2}"
			+ "<p>Any problems, please contact {3}.");

	/**
	 * Every derived field depends on the context property named licenses holding a LicenseSpace;
	 * ActivationDialog stores it there after a successful registration.
	 */
	public AboutLicensePanel(AppContext context, ClientLanguagePack languagePack) {
		this.context = context;
		this.languagePack = languagePack;
		this.licenseSpace = (LicenseSpace) context.getProperty("licenses");

		// A null language pack is rejected here because the options and log paths below need its
		// id.
		if (languagePack == null) throw new IllegalStateException();
		
		plainContentType = "text/plain";
		htmlContentType = "text/html";
		supportEmail = Branding.getBrand().getEmailForSupport();
		infoEmail = Branding.getBrand().getEmailForInfo();
		productUrl = Branding.getBrand().getWebAppProductURL();
		
		machineId = licenseSpace.getMachineID();
		
		String buyText = Branding.getBrand().getBuyText(true);
		// The second argument is an anchor with a file-protocol URL; hyperlinkUpdate recognises
		// that protocol and copies machineId instead of following the link.
		Object[] os = { machineId, "<a href='file://zzz/zzz'>here</a>" };
		machineIdText = Branding.getBrand().getMachineIDText(true, os);
		this.buyText = buyText + machineIdText;
		
		optionsDir = Paths.getOptionsPath(context.getApplicationId(), false, context.getProductInfo().getName(), Branding.getBrand().getVendor(), languagePack.getId());
		// Only a path is formed here; optionsFile and logFile join the folders with the context's
		// configured file names and nothing is created on disk.
		optionsFile = new File(optionsDir, context.getOptionsFilename());

		logsDir = Paths.getLogsPath(context.getApplicationId(), false, context.getProductInfo().getName(), Branding.getBrand().getVendor(), languagePack.getId());
		logFile = new File(logsDir, context.getLogFilename());
		
	}


	@Override
	public void performAction(Action action) {
		
		// The dialog is built later on the event dispatch thread, so performAction may be called
		// from any thread.
		SwingUtilities.invokeLater(new AboutDialogTask(this));	
		
	}
	
	/**
	 * Clears the border and sets look-and-feel client properties for zero content insets and a
	 * white background when the component is a tabbed-pane page; returns the same component so
	 * calls can be chained.
	 */
	JComponent styleTabbedChild(JComponent jc) {
		jc.setBorder(new EmptyBorder(0,0,0,0));
		jc.putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0,0,0,0));
		jc.putClientProperty("Quaqua.TabbedPaneChild.contentBackground", Color.white);
		return jc;
	}
		
	/**
	 * Creates the about panel but does not show it.
	 */
	public JComponent createAboutPanel() {
		if (licenseSpace == null) {
			throw new IllegalStateException("No license space!?");
		}
		
		// May be null; each use below checks for that first.
		License pl = licenseSpace.getPrimaryLicense();

		JPanel dp = new JPanel(new BorderLayout());
		dp.setBackground(Color.WHITE);
		dp.setOpaque(true);

		JLabel logo = new JLabel(context.getIconFactory().getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false));
		StringBuffer buf = new StringBuffer();
		ApplicationInfo info = context.getProductInfo();
		buf.append("<html>");
		
		buf.append("<p>"+languagePack.translate(Branding.getBrand().getAppName()));
	
		// A non-null language pack status is shown in brackets after the translated application
		// name.
		if (languagePack.getStatus() != null) {
			buf.append(" (").append(languagePack.getStatus()).append(")");
		}
		buf.append("<br>");
		
		// The suffix is appended with no separator, so update 12 with suffix b prints Build 12b.
		buf.append("Build " + info.getVersion().getUpdate());

		
		if (info.getVersion().getSuffix() != null) {
			buf.append(info.getVersion().getSuffix());
		}

		
		// The expiry line appears only when there is a primary license with an expiry date.
		if (pl != null && pl.getExpiry() != null) {
			buf.append("<br>Expires: ").append(pl.getExpiryText());
		}
		
		
		// With license codes, the licensee block appears only when a licensee exists and adds the
		// email, company and code properties; otherwise a Licensed to line is always written, with
		// a dash when there is no licensee.
		if (licenseSpace.requiresLicenseCode()) {

			if (pl != null && pl.getLicensee() != null) {
				buf.append("<br><br>Licensed to: ");
				buf.append(pl.getLicensee());

				buf.append("<br>Email: ");
				buf.append(pl.getProperty("email"));

				buf.append("<br>Company: ");
				buf.append(pl.getProperty("company"));

				buf.append("<br>License code: ");
				buf.append(pl.getProperty("licensecode"));
			}
			
		} else {
			buf.append("<br><br>Licensed to: ");
			if (pl != null && pl.getLicensee() != null) buf.append(pl.getLicensee());
			else buf.append("-");

			
			//Is a publisher?
		  try {		
			  // Publisher status is added only when the language pack names a publisher; any
			  // exception from the lookup is swallowed so the about text still builds.
			  if (languagePack.getPublisher() != null) {
				  String pubStatus = publisherStatus();
					buf.append("<br>").append(pubStatus);

			  }
			  
		  }
		  catch (Exception ex) {
		  }

			
		}

		//License/options/log files
		try {
			// The pseudo-host in each href is matched in hyperlinkUpdate to open the matching
			// folder; an exception from getBestFileName skips the file name and closing tags but
			// not the panel.
			buf.append("<br><small>License file: <a href='http://licensedir'>").append(licenseSpace.getBestFileName()).append("</a></small>");
		}
		catch (Exception ex) {
		}
		buf.append("<br><small>Options file: <a href='http://optionsdir'>").append(optionsFile.getAbsolutePath()).append("</a></small>");
		buf.append("<br><small>Log file: <a href='http://logdir'>").append(logFile.getAbsolutePath()).append("</a></small>");
		
		buf.append("<br><small>JRE home: ").append(System.getProperty("java.home")).append("</small>");
		
		//java version and memory
		buf.append("<br><br>JRE version: ").append(System.getProperty("java.version"));

		// Bytes to whole megabytes: 1,073,741,823 bytes divides down to 1023, and the added 1
		// shows 1024.
		long maxMemoryMB = (Runtime.getRuntime().maxMemory() / 1024 / 1024) + 1;//+1 because the division rounds down
		
		// Formatted with the default locale's grouping, so 2048 may show as 2,048.
		String maxMemoryS = NumberFormat.getInstance().format(maxMemoryMB);
		buf.append("<br>Max memory allocation: ").append(maxMemoryS).append(" MB");
		
		buf.append("<br>JRE name: ").append(System.getProperty("java.vm.name"));

		//copyright
		buf.append("<br><br><small>" +Branding.getBrand().getAboutBoxCopyright());

		// The text pane goes south, under the logo in the centre, and gets the hyperlink routing
		// from createEditorPane.
		JEditorPane editorPane = this.createEditorPane(buf.toString(), this.htmlContentType);
		editorPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		dp.add(logo, BorderLayout.CENTER);
		dp.add(editorPane, BorderLayout.SOUTH);
		return dp;
	}
	
	/**
	 * Returns one of three lines: Yes with an expiry when the branded publisher feature is an
	 * evaluation, plain Yes when it is held otherwise, or No with the license space's explanation.
	 */
	private String publisherStatus() {
    if (licenseSpace == null) {
			throw new IllegalStateException("No license space!?");
		}		
		String p = Branding.getBrand().getBrandedFeature("publisher");
		if (licenseSpace.hasFeature(p)) {
			if (licenseSpace.isEvaluation(p)) {
				String expires = licenseSpace.getExpiresString("publisher"); 
				return "Publisher: Yes (expires "+expires+")";
				
			} else {
				return "Publisher: Yes";
			}
		} else {
			return "Publisher: No ("+licenseSpace.explainProblem("publisher")+")";
		}
	}
	
	public JComponent createSupportPanel() {

	  // Both branches format supportFormat; only the third argument differs.
	  if (infoEmail.equals("")) {
	  	Object[] tokens = {mailLink(supportEmail), buyText, webLink(productUrl)};
			return new JScrollPane(createEditorPane(supportFormat.format(tokens), this.htmlContentType)); 
	  	
	  } else {
				
			Object[] os = {mailLink(supportEmail), buyText, mailLink(infoEmail)}; 		
			return new JScrollPane(createEditorPane(supportFormat.format(os), this.htmlContentType));

	  }
	}


	public JComponent createCreditsPanel() {

		// Order matters: position n fills {n} in creditsFormat, and each entry is a host and path
		// that webLink turns into an http anchor.
		Object[] args = {
				webLink("www.jdom.org"),
				webLink("asm.objectweb.org"),
				webLink("www.jfree.org"),
				webLink("www.java2html.de"),
				webLink("www.apache.org"),
				webLink("commons.apache.org"),
				webLink("www.jgoodies.com"),
				webLink("www.randelshofer.ch"),
				webLink("www.sun.com"),
				webLink("www.yworks.com"),
				webLink("www.cs.umd.edu/hcil/jazz"),
				webLink("www.piccolo2d.org"),
				webLink("p.yusukekamiyamane.com"),
				webLink("www.jmccreative.com"),
				webLink("www.mibefen.com"),
				webLink("www.teamdev.com/jxbrowser"),
				}; 
		
		return new JScrollPane(createEditorPane(creditsFormat.format(args), this.htmlContentType));
	}

	
	public JComponent createEulaPanel() {
		
		JPanel panel = new JPanel(new BorderLayout());

		final JButton button = new JButton("Print "+eulaTitle);
		
		StringBuffer buf = new StringBuffer();
		
		try {
			File resourcesDir = AppDirectories.getResourcesDir();
			File eulaFile = new File(resourcesDir, "eula.txt");
			
			// Read as UTF-8 line by line; every line gets a newline, so a last line without one
			// gains it.
			BufferedReader fis = new BufferedReader(new InputStreamReader(new FileInputStream(eulaFile),"UTF-8"));
			
			try {
				String str;
				while ((str = fis.readLine()) != null) {
					buf.append(str).append("\n");
				}
				// The print listener is added only after the whole file is read, so on any failure
				// the button has no listener.
				button.addActionListener( new OpenFileListener(this, eulaFile) );
				
			} finally {
				if (fis != null) {
					fis.close();
				}
			}

			
		} catch (Exception ex) {
			//the EULA file is only present in installed builds
			buf.append("Unable to load the EULA resource. Please report this error to support.");
			HeadwayLogger.warning(" "+ex.getMessage());	
			System.err.println("[INFO] If working in development mode, you can ignore this error. EULA only available via installer.");
		}

		
		// Plain text pane without a hyperlink listener, unlike the panes from createEditorPane.
		JTextPane editorPane = createTextPane(buf.toString());
		
		// Neither the text nor its scroll pane takes focus, so keyboard focus skips the EULA text.
		editorPane.setFocusable(false);

		JScrollPane scroll = new JScrollPane(editorPane);
		scroll.setFocusable(false);
		
		panel.add(scroll, BorderLayout.CENTER);

		panel.add(button, BorderLayout.SOUTH);
		
		return panel;
	}

	/**
	 * Call to display a license problem.
	 * 
	 * @param ls the license space
	 * @param product product
	 * @param mustClose if true then the application is terminated on dismissal of the dialog
	 */
	public void showLicenseProblem(LicenseSpace ls, String product, boolean mustClose) {
		
		// Branding picks the dialog: file-based licensing gets the offline activation dialog,
		// otherwise the license-server dialog is used; mustClose is passed through unchanged.
		if (Branding.getBrand().isFileBasedLicense()) {
			showFileLicenseProblem(ls, product, mustClose);
		} else {
			showServerLicenseProblem(ls, product, mustClose);
		}
		
	}
	
	public void showFileLicenseProblem(LicenseSpace ls, String product, boolean mustClose) {
		// The explanation becomes slot {0}, wrapped in red; ls.getLocation fills slot {1}, the
		// place the user is told to copy a license file to.
		String problem = ls.explainProblem(product);
		
		StringBuffer jtp = new StringBuffer();
		jtp.append("<font color=red>").append(problem).append("</font>");

		Object[] tokens = {jtp, ls.getLocation(), buyText, mailLink(supportEmail)};
		JEditorPane jtp3 = this.createEditorPane(licenseFormat.format(tokens), this.htmlContentType);
		
		// A throwaway dialog supplies the default dialog background so the HTML pane matches the
		// dialog around it.
		Color bgColor = (new JDialog()).getContentPane().getBackground();
		jtp3.setBackground(bgColor);
		// Pane and scroll pane both get a preferred size of 400 by 300.
		jtp3.setPreferredSize(new Dimension(400,300));
	
		JScrollPane sp = new JScrollPane(jtp3);
		sp.setPreferredSize(new Dimension(400,300));

		sp.setBorder(null);
	
		OfflineActivationDialog da = new OfflineActivationDialog(this, sp, ls, mustClose);
		da.setVisible(true);
	}
	
	public void showServerLicenseProblem(LicenseSpace ls, String product, boolean mustClose) {
		// The explanation is HTML produced by the license space with the log file as input, and is
		// shown as is.
		String problem = ls.explainServerProblem(logFile);
		
		JEditorPane jtp = this.createEditorPane(problem, this.htmlContentType);
		Color bgColor = (new JDialog()).getContentPane().getBackground();
		jtp.setBackground(bgColor);
		
		jtp.setPreferredSize(new Dimension(400,300));
	
		JScrollPane sp = new JScrollPane(jtp);
		sp.setPreferredSize(new Dimension(400,300));
		sp.setBorder(null);
	
		LicenseServerDialog da = new LicenseServerDialog(this, sp, ls, mustClose);
		da.setVisible(true);
	}
	

	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		
		// Only clicks are handled; ENTERED and EXITED hover events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// The file protocol marks the machine-id anchor built in the constructor; the id is
			// copied and this object becomes the clipboard owner.
			if ("file".equals(event.getURL().getProtocol())) {
		  //copy the machine id to the clipboard
				StringSelection stringSelection = new StringSelection(machineId);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, this);
			} else {
				// Pseudo-hosts from the about panel open folders in the desktop file browser;
				// failures, such as missing desktop support, are only logged.
				if (event.getURL().toString().startsWith("http://logdir")) {
			    try {
						Desktop.getDesktop().open(logsDir);
					} catch (Exception ex) {
			    	HeadwayLogger.warning(ex.getMessage());
					}
				} else if (event.getURL().toString().startsWith("http://optionsdir")) {
			    try {
						Desktop.getDesktop().open(optionsDir);
					} catch (Exception ex) {
			    	HeadwayLogger.warning(ex.getMessage());
					}
				} else if (event.getURL().toString().startsWith("http://licensedir")) {
			    try {
						// The license folder is the parent of the best license file name, looked
						// up at click time.
						Desktop.getDesktop().open(new File(licenseSpace.getBestFileName()).getParentFile());
					} catch (Exception ex) {
			    	HeadwayLogger.warning(ex.getMessage());
					}
				} else {
					// Any other link, including mail and web anchors, goes to the help link opener
					// with no parent component.
					HelpDialogs.openLink(null, event.getURL().toString());
				}
			}
		}
	}


	/**
	 * Nothing to release when another owner replaces the clipboard contents.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		
	}
	
	/**
	 * Every HTML and log pane is made here, so each routes link clicks through hyperlinkUpdate.
	 * Moving the caret to 0 with an empty selection leaves the view at the start of the text.
	 */
	JEditorPane createEditorPane(String str, String contentType) {
		JEditorPane f;
		f = new JEditorPane();
    f.setEditable(false);
    f.setContentType(contentType);
    f.setText(str);
    f.addHyperlinkListener(this);
    f.moveCaretPosition(0);
    f.select(0, 0);
    return f;
	}

	private JTextPane createTextPane(String str) {
		JTextPane f;
		f = new JTextPane();
    f.setEditable(false);
    f.setText(str);
    f.moveCaretPosition(0);
    f.select(0, 0);
    return f;
	}
	
	/**
	 * Uses an http scheme in the href but shows the bare argument, so callers pass a host and path
	 * without a scheme.
	 */
	private String webLink(String url) {
		return "<a href='http://"+url+"'>"+url+"</a>";
	}

	/**
	 * Builds a mailto anchor whose visible text is the plain address.
	 */
	private String mailLink(String emailAddress) {
		return "<a href='mailto:"+emailAddress+"'>"+emailAddress+"</a>";
	}
	

	/**
	 * The builder filled by createLogPane is also handed to the copy action, so it holds the full
	 * text, while the pane shows at most the last 10000 characters.
	 */
	final JPanel createLogPanel() {
		StringBuilder textBuf = new StringBuilder();
		JEditorPane jep = createLogPane(textBuf);

		JScrollPane jscp = new JScrollPane(jep);
		jscp.setFocusable(false);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(jscp, BorderLayout.CENTER);
		JPanel n = new JPanel(new FlowLayout());
		n.setBackground(Color.WHITE);
		n.add(new JButton(new CopyClipboardAction(this, "Copy", textBuf)));
		// The support address is a one-line HTML pane so its mailto link is routed through
		// hyperlinkUpdate.
		n.add(createEditorPane(mailLink(supportEmail), this.htmlContentType));
		
		panel.add(n, BorderLayout.SOUTH);
		return panel;
	}


	/**
	 * Language-pack errors come first, then the log file; a failure while reading appends the
	 * exception text in place of the log, keeping the errors already gathered.
	 */
	private JEditorPane createLogPane(StringBuilder textBuf) {
		String logText = "";

		try {
			for (Throwable t : languagePack.getErrors()) {
				textBuf.append(t.getMessage());
				HeadwayLogger.info(textBuf);
			}
			
			//append the log file
			File logsDir = Paths.getLogsPath(context.getApplicationId(), false, context.getProductInfo().getName(), Branding.getBrand().getVendor(), languagePack.getId());
			String logFilename = Branding.getBrand().getINIFilePrefix()+"."+languagePack.getId()+".log";
			logText = this.readTextFile(logsDir.getAbsolutePath() + File.separator + logFilename).toString();
			textBuf.append(logText);
		} catch (Exception ex) {
			textBuf.append(ex.toString());
		}
		
		logText = textBuf.toString();  
		int maxLen = 10000;
		// Keeps the tail: a 25000-character text is cut to characters 15000 to 25000.
		if (logText.length() > maxLen) {
			logText = logText.substring(logText.length() - maxLen, logText.length()); 
		}
		
		return this.createEditorPane(logText, this.plainContentType);
	}
	
	/**
	 * Uses FileReader, so the platform default charset applies, unlike the UTF-8 EULA reader; each
	 * line ends in a newline in the result.
	 */
	protected StringBuilder readTextFile(String filename) throws IOException {
	  String nextLine;
	  StringBuilder buf = new StringBuilder();
	  
	  BufferedReader rdr = new BufferedReader(new FileReader(filename));

	  while ((nextLine = rdr.readLine()) != null) {
	    buf.append(nextLine);
	    buf.append("\n");
	  }

	  rdr.close();

	  return buf;
	}
}
