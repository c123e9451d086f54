/*
 * Builds the Swing content behind the About windowlet and the license error dialogs, using
 * branding text, license state, runtime properties and files on disk. The constructor works out
 * the support and info addresses and the machine-ID text once, and every builder reuses them.
 * execute queues an AboutAction on the event thread, the panel builders each return a fresh
 * component, and the two license error methods show their own dialogs. Each HTML pane made by
 * createHtmlPane sends link clicks to hyperlinkUpdate, which either copies the machine ID to the
 * clipboard or opens the link in a browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineIdentity;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.seaview.Application;
import com.miretra.widgets.application.ApplicationInfo;
import com.miretra.widgets.application.ApplicationPaths;

import java.awt.BorderLayout;
import java.awt.Color;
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
 * Builds the content of the 'About' windowlet: about, support, credits, EULA
 * and log panels, plus the license error dialogs.
 */
public class AboutWindowlet extends ActionHandler implements ClipboardOwner, HyperlinkListener {

	static String eulaTitle = "End-User License Agreement";

	/**
	 * MessageFormat treats single quotes as quoting, so face='Arial' comes out as face=Arial, and
	 * any literal apostrophe or brace added to these patterns must be escaped; {0} is the support
	 * mail link, {1} the buy and machine-ID text and {2} the info mail link, in the order
	 * buildSupportPanel passes them.
	 */
	private static final MessageFormat tryBuyFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" +
			"<h3>Try</h3>" +
			"<p>Please send support questions to {0} </p>" +
			"<h3>Buy</h3>" +
			"<p>{1}</p>" +
			"<h3>Other</h3>" +
			"<p>For any other questions, queries, suggestions or even gripes, we look forward to hearing from " +
			"you at {2}.</p>"
		);		


	/**
	 * Each {n} takes element n of the array built in buildCreditsPanel, not the nth list item, so
	 * a new credit means a new array entry and its index here.
	 */
	private static final MessageFormat creditsFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" +
			"<p>This product includes software developed by</p> " +
			"<ul>" +
			"<li>the Apache Software Foundation ({4}), ({5}),"+
			"<li>the ASM project ({1}), "+
			"<li>the java2html project ({3}), "+
			"<li>the JDOM project ({0}), "+
			"<li>the JFree project ({2}), "+
			"<li>JGoodies ({6}), "+
			"<li>Sun Microsystems Inc ({8}), "+
			"<li>University of Maryland ({10}), ({11})," +
			"<li>Werner Randelshofer ({7}), and " +						
			"<li>yWorks GmbH ({9}). "+
			"</ul>" +
			"<p>By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux." +
			"<p><b>ASM</b><br>- 2000-2005 INRIA, France Telecom. All rights reserved"+
			"<p><b>Codec / FileUpload / HttpClient / IO Logging</b><br>- The Apache Software Foundation" +
			"<p><b>Java2Html</b><br>- Markus Gebhard, 2000-2004" +
			"<p><b>Flare</b><br>- MadCap Software Inc" +
			"<p><b>JDOM</b><br>- 2004 Jason Hunter, Brett McLaughlin. All Rights Reserved" +
			"<p><b>JFreeChart</b> is licenced under the terms of the GNU Lesser General Public Licence (LGPL). " +
			"A copy of the licence is available from http://www.jfree.org/lgpl.php." +
			"<p>Please note that JFreeChart is distributed WITHOUT ANY WARRANTY; without even the implied warranty of " +
			"MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. Please refer to the license for details." +
			"<p><b>JGoodies</b><br>- JGoodies Karsten Lentzsch" +
			"<p><b>Piccolo</b><br>- University of Maryland" +
			"<p><b>Quaqua</b><br>- Werner Randelshofer" +
			"<p><b>yFiles</b><br>- yWorks GmbH" +
			"<p><b>Icons</b><br>" +
			"Some by Yusuke Kamiyamane ({12}), " + 
			"others thanks to Joe McCarthy ({13}).<p>"
		);

	/**
	 * Shown when the license server is inaccessible.
	 */
	private static final String serverLicErrorFileHtml =
		"<html><body><font face='Arial'>" +
		"<p><font color = blue>{0}</p>" +
		"<p>The license server appears to be inaccessible.</p>" +
		"<p>Contact your local system administrator for your updated license server information.</p>";



	/**
	 * Attempted to upload a file-based license, but there's a problem. Shown
	 * in the license error dialog.
	 */
	private static final MessageFormat licenseErrorFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" +
			"<b>{0}</b>" +
			"<p>If you have a valid license file, please copy it to <b>{1}</b>." +
			" If you just downloaded, you should shortly receive an email with your license attached." +
			"<p>{2}" +
			"<p>Any problems, please contact {3}."
		);

	/**
	 * Who provides tech support
	 */
	public final String supportEmail;

	/**
	 * Who provides info (pricing etc)
	 */
	public final String infoEmail;

	/**
	 * Content types for the editor panes.
	 */
	public final String plainContentType, htmlContentType;

	/**
	 * Application context; supplies licenses, images and version info.
	 */
	final Application controller;
	
	/**
	 * All useful methods related to license files.
	 */
	private final LicenseSpace licenseSpace;

	/**
	 * Must not be null, or the constructor throws IllegalStateException; it supplies the edition,
	 * publisher, errors and log name used below.
	 */
	final BrowserView browser;
	
	/**
	 * The machine ID, to print to buy and machine ID text.
	 */
	private final String machineId;
	
	/**
	 * Used in the support panel and the license error dialog.
	 */
	private final String buyAndMachineText;
	
	/**
	 * Machine ID text, shown in the About box.
	 */
	private final String machineIdText;



	/**
	 * Initialise and wire up.
	 */
	public AboutWindowlet(Application controller, BrowserView browser) {
		this.controller = controller;
		this.browser = browser;
		// The service is cast without a null check; a missing service only surfaces later, as the
		// IllegalStateException in buildAboutPanel or publisherStatus.
		this.licenseSpace = (LicenseSpace)controller.getService("licenses");
		if (browser == null)
			throw new IllegalStateException();

		// These MIME strings are what createHtmlPane passes to setContentType.
		plainContentType = "text/plain";
		htmlContentType = "text/html";
		supportEmail = Branding.getBrand().getEmailForSupport();
		infoEmail = Branding.getBrand().getEmailForInfo();
		
		// Computed once; the same string is shown in the text and is what hyperlinkUpdate copies
		// to the clipboard.
		machineId = MachineIdentity.getInstanceForThisMachine().toString();
		String buyText = Branding.getBrand().getBuyText( true );
		// The second parameter is a ready-made https anchor, and its protocol is what makes
		// hyperlinkUpdate copy the machine ID instead of opening a browser.
		Object[] params = new Object[]{ machineId, "<a href='https://zzz/zzz'>here</a>" };
		machineIdText = Branding.getBrand().getMachineIDText( true, params );
		// Buy text first, then machine-ID text; shared by the support panel as {1} of tryBuyFormat
		// and by the file license error as {2} of licenseErrorFormat.
		buyAndMachineText = buyText + machineIdText;
	}
	
	
	/**
	 * Opens the About dialog when action occurs. 
	 */
	@Override
	public void execute(Action action) {
		// Returns at once; the dialog is built and shown later on the event dispatch thread,
		// wherever execute was called from.
		SwingUtilities.invokeLater( new AboutAction( this ) );
	}


	/**
	 * Apply style where content appears as JPanel with a border
	 * @param component usual scroll pane for text pane
	 * @return component after style
	 */
	private JComponent applyTabbedPaneStyle( JComponent component ) {
		// Client properties are only stored in a map, so the Quaqua keys take effect only under a
		// look and feel that reads them.
		component.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
		component.putClientProperty( "Quaqua.TabbedPaneChild.contentInsets", new Insets( 0, 0, 0, 0 ) );
		component.putClientProperty( "Quaqua.TabbedPaneChild.contentBackground", Color.white );
		return component;
	}
	
	
	/**
	 * Builds the About panel with logo, version, license and JRE details.
	 * @return component for About
	 */
	public JComponent buildAboutPanel() {

		// Checked first so a missing license service fails with a clear message rather than a
		// NullPointerException on the next line.
		if (licenseSpace == null)
			throw new IllegalStateException( "No license space!?" );

		License license = licenseSpace.getLicense();
		JPanel aboutPanel = new JPanel( new BorderLayout() );
		aboutPanel.setBackground(Color.WHITE);
		aboutPanel.setOpaque(true);
		
		// The logo goes in CENTER and the text in SOUTH, so any extra height goes to the logo.
		JLabel logo = new JLabel(controller.getImageFactory().getImage(Branding.getBrand().getLogoPath()).getIcon(false));

		StringBuffer sb = new StringBuffer();
		ApplicationInfo info = controller.getInfo();

		sb.append("<html>");

		// APP NAME
		sb.append("<p>").append( browser.getAction(Branding.getBrand().getAppName(),info.getVersion().getVersionText()));
		if (browser.getEditionName()!=null)
			sb.append(" (").append(browser.getEditionName()).append(")");
		sb.append("<br>");

		// BUILD
		sb.append("Build ").append(info.getVersion().getBuild());
		// The suffix is joined with no separator, e.g. build 1234 with suffix "b" reads "Build
		// 1234b".
		if (info.getVersion().getBuildSuffix()!=null)
			sb.append(info.getVersion().getBuildSuffix());
		sb.append("<br><br>");

		// LICENSING
		sb.append("Licensed to: ");
		if (license.getLicensee()!=null)
			sb.append(license.getLicensee());
		else
			sb.append("-");

		// The line appears only when getExpiry is non-null, but it shows getExpiryText.
		if (license.getExpiry()!=null)
			sb.append("<br>Expires: ").append(license.getExpiryText());

		// Any exception from the publisher lookup, including IllegalStateException from
		// publisherStatus, is swallowed, so the rest of the panel still builds without that line.
		try {

			// PUBLISHER
			if (browser.getPublisher() != null) {
				String pub = publisherStatus();
				sb.append("<br>").append(pub);
			}
		} catch (Exception e) {
			// ignore
		}

		// If getFilePath or getFileName throws, whatever was appended before the failure stays, so
		// a label can appear with no value after it.
		try {
			sb.append("<br><small>License directory: ").append(licenseSpace.getFilePath()).append("</small>");
			sb.append("<br><small>License File: ").append(licenseSpace.getFileName()).append("</small>");
		} catch (Exception e) {
			// ignore
		}


		//JRE
		sb.append("<br><br>").append("JRE version: ").append(System.getProperty("java.version"));
		// Integer division to whole MB plus one, e.g. 536870912 bytes gives 512 + 1 = 513;
		// NumberFormat then adds locale grouping, e.g. 1,025.
		long memory=Runtime.getRuntime().maxMemory()/(1024*1024)+1;
		String memorytext=NumberFormat.getInstance().format(memory);
		sb.append("<br>").append("Max memory allocation: ").append(memorytext).append(" MB");
		sb.append("<br><small>").append("JRE name: ").append(System.getProperty("java.vm.name")).append("</small>");
		sb.append("<br><small>").append("JRE home: ").append(System.getProperty("java.home")).append("</small>");

		//COPYRIGHT
		sb.append("<br><br><small>").append(Branding.getBrand().getAboutBoxCopyright());

		//LICENSING STUFF
		if (machineIdText != null)
			sb.append("<br><small>").append(machineIdText).append(".");

		// This pane also gets this as its hyperlink listener, so the machine-ID link in it copies
		// the ID.
		JEditorPane textPane = createHtmlPane(sb.toString(), htmlContentType);
		textPane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

		aboutPanel.add(logo,BorderLayout.CENTER);
		aboutPanel.add(textPane,BorderLayout.SOUTH);
		return aboutPanel;
	}


	/**
	 * Show whether the Publisher feature is present. This fact is displayed on the About
	 * Dialog only.
	 * @return "Publisher: Yes" or "Publisher: No (code)".
	 */
	private String publisherStatus() {

		if (licenseSpace==null)
			throw new IllegalStateException("No license space!?");
			
		// Presence is tested under the brand's name for the publisher feature, while the value and
		// the reason are read under the plain "publisher" key; a present feature with value v
		// reads "Publisher: Yes (expires v)".
		if (licenseSpace.isPresent( Branding.getBrand().getBrandedFeature( "publisher" ) ) ) {
			String value = licenseSpace.getValue( "publisher" );
			if (value==null)
				return "Publisher: Yes";
			return "Publisher: Yes (expires "+value+")";
		} else {
			// When the feature is absent, getString("publisher") supplies the reason shown in
			// parentheses.
			return "Publisher: No ("+licenseSpace.getString( "publisher" )+")";
		}
	}


	public JComponent buildSupportPanel() {
		// Order must match tryBuyFormat: support link, buy and machine text, info link.
		Object[] p={mailLink(supportEmail),buyAndMachineText,mailLink(infoEmail)};
		return new JScrollPane( createHtmlPane(tryBuyFormat.format(p),htmlContentType) );
	}


	public JComponent buildCreditsPanel() {
		Object[] p={
			webLink("www.jdom.org"), //0
			webLink("asm.objectweb.org"), //1
			webLink("www.jfree.org"), //2
			webLink("www.java2html.de"), //3
			webLink("www.apache.org"), //4
			webLink("commons.apache.org"), //5
			webLink("www.jgoodies.com"), //6
			webLink("www.randelshofer.ch"), //7
			webLink("www.sun.com"), //8
			webLink("www.yworks.com"), //9
			webLink("www.cs.umd.edu/hcil/jazz"), //10
			webLink("www.piccolo2d.org"), //11
			webLink("p.yusukekamiyamane.com"), //12		
			webLink("www.jmccreative.com") //13
		};
		return new JScrollPane( createHtmlPane(creditsFormat.format(p),htmlContentType) );
	}



	/**
	 * Builds the EULA panel from eula.txt, with a button to print it.
	 */
	public JComponent buildEulaPanel() {
		
		JPanel panel = new JPanel( new BorderLayout() );
		JButton printButton=new JButton("Print "+eulaTitle);

		StringBuffer buff=new StringBuffer();

		//EULA TEXT
		try {

			// The file is looked up in the install directory; if it is absent, FileInputStream
			// throws and the catch below shows a message instead.
			File eula = new File(ApplicationPaths.getInstallDirectory(),"eula.txt");
			FileInputStream is=new FileInputStream(eula);
			// Reads in 128-byte chunks and decodes each chunk with the platform default charset.
			byte[] buf=new byte[128];
			try {
				int size;
				while ((size=is.read(buf))!=-1) {
					String content=new String(buf,0,size);
					buff.append(content);
				}
				// The print listener is added only after the whole file has been read, so after a
				// failure the button stays but does nothing.
				printButton.addActionListener(new OpenFileListener(this, eula));
			} finally {
				// Closing in finally releases the file even when a read throws; that exception
				// then reaches the outer catch.
				if (is!=null) is.close();
			}
		} catch (Exception e) {
			// One catch covers both a missing file and read errors; the logged warning carries the
			// exception message.
			buff.append("Unable to load the EULA resource. Please report this error to support.");
			HeadwayLogger.warning(" " + e.getMessage());
			System.err.println("[INFO] If working in development mode, you can ignore this error. EULA only available via installer.");
		}

		// A plain text pane with no hyperlink listener, so markup characters in the EULA show as
		// typed.
		JTextPane editorPane = createTextPane(buff.toString());
		editorPane.setFocusable( false );

		//WRAP IN SCROLL PANE
		JScrollPane jp= new JScrollPane( editorPane );
		jp.setFocusable(false);
		panel.add(jp,BorderLayout.CENTER);
		panel.add(printButton,BorderLayout.SOUTH);
		return panel;
	}


	/**
	 * A problem with the license; the dialog lets the user fix that problem.
	 * @param space the license space holding the error
	 * @param code the error code for the problem
	 * @param isInit true if license error on opening
	 */
	public void showLicenseProblem(LicenseSpace space, String code, boolean isInit) {

		// The brand alone picks the dialog; space, code and isInit are passed through unchanged.
		if (Branding.getBrand().isFileBasedLicense()) {
			showFileLicenseError(space, code, isInit);
		} else {
			showServerLicenseError(space, code, isInit);
		}
	}
	
	
	/**
	 * Show the error for a file-based license.
	 * @param space where get error
	 * @param code ID of error
	 * @param isInit whether at startup
	 */
	public void showFileLicenseError(LicenseSpace space, String code, boolean isInit) {
		// The code is turned into a message through the space and shown in red.
		String translated=space.getString(code);

		StringBuffer sb = new StringBuffer();
		sb.append("<font color=red>").append(translated).append("</font>");

		// Order matches licenseErrorFormat: {0} the red message, {1} the directory to copy the
		// license into, {2} the buy and machine text, {3} the support link; the StringBuffer is
		// formatted through its toString.
		Object[] p={sb,space.getFilePath(),this.buyAndMachineText,mailLink(supportEmail)};
		JEditorPane scenePane=createHtmlPane(licenseErrorFormat.format(p),htmlContentType);
		// A throwaway JDialog supplies the default dialog background so the pane blends in instead
		// of showing white.
		scenePane.setBackground(new JDialog().getContentPane().getBackground());
		
		// Pane and scroll pane both ask for 400 by 300, whatever the length of the message.
		scenePane.setPreferredSize(new Dimension(400,300));

		JScrollPane sp=new JScrollPane(scenePane);
		sp.setPreferredSize(new Dimension(400,300));
		sp.setBorder(null);
		
		LicenseDialog dlg=new LicenseDialog(this,sp,space,isInit);
		dlg.setVisible(true);

	}

		/**
		 * Show the error for an inaccessible license server.
		 * @param space where get error
		 * @param code ID of error
		 * @param isInit whether at startup
		 */
	public void showServerLicenseError(LicenseSpace space, String code, boolean isInit) {
		
			// {0} takes the space's summary, shown in blue above the fixed text.
			Object[] p = new Object[]{space.getSummary()};
			// The pattern is compiled on every call, and MessageFormat consumes its single quotes
			// here too.
			String odd=new MessageFormat(serverLicErrorFileHtml).format(p);
			
			JEditorPane scenePane2=createHtmlPane(odd,htmlContentType);
			scenePane2.setBackground(new JDialog().getContentPane().getBackground());
			scenePane2.setPreferredSize(new Dimension(400,300));
			
			JScrollPane sp2=new JScrollPane(scenePane2);
			sp2.setPreferredSize(new Dimension(400,300));
			sp2.setBorder(null);
	
			
			LicenseServerDialog dlg2=new LicenseServerDialog(this,sp2,space,isInit);
			dlg2.setVisible(true);
			
	}


	/**
	 * Launch URL in default browser, or copy machine ID to cutbuffer.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks (ACTIVATED) act; hover ENTERED and EXITED events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Links from webLink use http and those from mailLink use mailto, so they go to the
			// browser launcher; an https link, like the one put into the machine-ID text, copies
			// the machine ID instead.
			if ("https".equals(e.getURL().getProtocol())) {
				StringSelection stringSelection = new StringSelection( machineId );
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Passing this as owner is why lostOwnership has to be implemented.
				clipboard.setContents(stringSelection, this);
			} else {
				BrowserLauncher.openUrl(null, e.getURL().toString());
			}
		}
	}

	/**
	 * Nothing to release when another program takes the clipboard; each click copies a new
	 * StringSelection.
	 */
	@Override
	public void lostOwnership( Clipboard aClipboard, Transferable aContents) {
		//do nothing
	}
	
	/**
	 * setContentType installs the editor kit that setText then parses with, so the type must be
	 * set before the text.
	 */
	private JEditorPane createHtmlPane(String content, String contentType) {
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable( false );
		editorPane.setContentType( contentType );
		editorPane.setText( content );
		// Every pane built here sends link clicks to hyperlinkUpdate, including the plain-text log
		// pane.
		editorPane.addHyperlinkListener( this );
		// Caret and selection go back to 0 so the enclosing scroll pane starts at the top of the
		// text.
		editorPane.moveCaretPosition( 0 );
		editorPane.select( 0, 0 );
		return editorPane;
	}
	
	private JTextPane createTextPane(String content) {
		JTextPane textPane = new JTextPane();
		textPane.setEditable( false );
		textPane.setText( content );
		textPane.moveCaretPosition( 0 );
		textPane.select( 0, 0 );
		return textPane;
	}
	
	private String webLink(String url) {
		return "<a href='http://" + url + "'>" + url + "</a>";
	}
	
	private String mailLink(String email) {
		return "<a href='mailto:" + email + "'>" + email + "</a>";
	}


	final JPanel buildLogPanel() {

		StringBuilder sb = new StringBuilder();
		// buildLogPane fills sb, and CopyAction gets the same builder, so Copy acts on the same
		// text the pane shows.
		JEditorPane editorPane = buildLogPane( sb );

		JScrollPane sp = new JScrollPane(editorPane);
		sp.setFocusable(false);

		JPanel p=new JPanel( new BorderLayout() );
		p.add( sp, BorderLayout.CENTER );

		//Copy and email actions 
		JPanel bp=new JPanel( new FlowLayout() );
		bp.setBackground( Color.WHITE );
		JButton copyButton = new JButton( new CopyAction( this, "Copy", sb ) );
		bp.add( copyButton );
		// The support address sits in an HTML pane so its mailto link can be clicked through
		// hyperlinkUpdate.
		bp.add( this.createHtmlPane( mailLink( supportEmail ), htmlContentType ) );
		p.add( bp, BorderLayout.SOUTH );

		return p;
	}

	/**
	 * Get log entries from memory and from the log file.
	 */
	private JEditorPane buildLogPane( StringBuilder sb ) {
		try {
			// Error messages are joined with no separator and come before the log file text.
			for (Throwable t : browser.getErrors()) {
				sb.append(t.getMessage());
				HeadwayLogger.info(sb);
			}
		
			// The path is the product's options directory plus the brand INI prefix, a dot, the
			// browser's log name and ".log", e.g. prefix "sv" and log name "main" give
			// sv.main.log.
			File settingsDir = CustomPaths.getOptionsDirectory(
					controller.getUserDirectory(),
					false,
					controller.getProduct().getName());
			
			String fileName = Branding.getBrand().getINIFilePrefix() + "." + browser.getLogName() + ".log";
			
			String path=settingsDir.getAbsolutePath()+File.separator+ fileName;
			StringBuilder text = readLogFile(path);	
			sb.append(text);

		} catch (Exception e) {
			// Any failure, such as a missing log file, appends the exception text to what was
			// already gathered, so the pane shows the cause instead of the method throwing.
			sb.append(e.toString());
		}
		
		// Plain content type, so angle brackets in log lines show as typed.
		return createHtmlPane(sb.toString(), this.plainContentType);
	}


	/**
	 * Read all contents of a log file into a String Builder.
	 */
	protected StringBuilder readLogFile( String file ) throws IOException {
		// readLine drops line terminators and each line is ended again with "\n", so CRLF files
		// come back with LF; an IOException, e.g. file not found, goes to buildLogPane's catch.
		BufferedReader reader = new BufferedReader(new FileReader(file));
		StringBuilder buf = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			buf.append(line);
			buf.append("\n");
		}
		reader.close();
		HeadwayLogger.info("Read log file: " + file);
		return buf;
	}
	
}
