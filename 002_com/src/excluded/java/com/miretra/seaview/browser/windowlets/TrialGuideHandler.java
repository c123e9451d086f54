/*
 * Drives the evaluation and activation dialog. execute starts a ShowDialogTask, whose
 * DialogBuilder creates the ActivationDialog and fills it with the trial or expired panel built
 * here. The Purchase, Activate and Continue, Exit and Done actions replace or close that dialog's
 * content through the shared dialog field. The activate panel leaves its file picker in
 * licenseChooser for ActivationDialog to read when the dialog hides. HTML panes report link clicks
 * back here: https links copy the machine id, and other links open in the browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.dates.DateUtil;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineIdentity;
import com.miretra.widgets.dialogs.FilePicker;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class TrialGuideHandler extends com.miretra.widgets.action.ActionHandler implements ClipboardOwner, HyperlinkListener {


	final com.miretra.widgets.dialogs.BaseDialog owner;
	final com.miretra.seaview.browser.Browser browser;
	final LicenseSpace license;
	/**
	 * Taken from the brand's trial-guide resources by index: 0 resources, 1 help, then 3 email;
	 * index 2 fills purchaseUrl.
	 */
	private final String machineId, resourcesUrl, helpUrl, emailUrl;
	final String purchaseUrl;
	/**
	 * Read once at construction for the branded feature; ActivationDialog compares it with 4 when
	 * deciding whether to hide.
	 */
	final int status;
	
	
	/**
	 * One instance per handler, shared by every panel, so buttons on successive panels fire the
	 * same actions.
	 */
	private final PurchaseAction purchaseAction = new PurchaseAction( this);
	private final ActivateAction activateAction = new ActivateAction( this);
	private final ExitOrCloseAction continueAction = new ExitOrCloseAction( this, "Continue", false);
	private final ExitOrCloseAction exitAction = new ExitOrCloseAction( this, "Exit", true);
	private final ExitOrCloseAction doneAction = new ExitOrCloseAction( this, "Done", false);
	private final String clipboardUrl = "https://www.copytoclipboardflag.com"; // https link target that copies the machine id
	
	/**
	 * Stays null until createActivatePanel runs; while it is null, ActivationDialog hides
	 * normally.
	 */
	FilePickerPanel licenseChooser = null;
	
	/**
	 * Assigned by DialogBuilder on the event thread; every action dereferences it, so the actions
	 * assume the dialog was built first.
	 */
	ActivationDialog dialog;

	public TrialGuideHandler(com.miretra.widgets.dialogs.BaseDialog owner, Browser browser, LicenseSpace license) {
		this.owner = owner;
		this.browser = browser;
		this.license = license;
		// Status is read before the brand check below, and getFeatureName already depends on the
		// brand.
		status = license.getStatus( getFeatureName());
		
		// The brand must supply exactly four resource strings; otherwise construction fails before
		// any URL field is read.
		if ( Branding.getBrand().getTrialGuideResources() == null || Branding.getBrand().getTrialGuideResources().length != 4)
			throw new RuntimeException( "[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
		
		this.resourcesUrl = Branding.getBrand().getTrialGuideResources()[0];
		this.helpUrl = Branding.getBrand().getTrialGuideResources()[1];
		this.purchaseUrl = Branding.getBrand().getTrialGuideResources()[2];
		this.emailUrl = Branding.getBrand().getTrialGuideResources()[3];		
		
		// Computed once; shown in the expired and purchase panels and copied on https link clicks.
		machineId = MachineIdentity.get().toString();
		
		if ( browser == null)
			throw new IllegalStateException();		
	}
	
	
	@Override
	public void execute( Action action) {
		// Returns at once; the dialog is built later on the event thread.
		new ShowDialogTask( this).start();
	}
	
	/**
	 * Makes a read-only HTML pane that reports links to this handler, with the caret at the start
	 * and an empty selection.
	 */
	private JEditorPane createHtmlPane( String s) {
		
		JEditorPane result = new JEditorPane();
		result.setEditable( false);
		result.setContentType( "text/html");
		result.setEditorKit( new HTMLEditorKit());
		result.setText( s);
		result.addHyperlinkListener( this);
		result.moveCaretPosition( 0);		
		result.select( 0, 0);
		
		return result;
	}

	final JPanel createTrialPanel() {
		
		JPanel result = new JPanel( new BorderLayout());				
		
		StringBuilder buf = new StringBuilder();
		buf.append( "<html>Click <b>Continue</b> to carry on with your evaluation, <b>Purchase</b> to go to our web store, or <b>Activate</b> " 
				+ "if you have already purchased and received your license key."); 
		buf.append( "<br><br>If you need any help <a href=\"").append( helpUrl).append( "\">just ask</a>! And don't forget the <a href=\"")
		.append( resourcesUrl).append( "\">resources</a> page for free recorded tutorials, evaluator's guide, and much more ...");
		
		JEditorPane msgC = createHtmlPane( buf.toString());
		msgC.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));
		msgC.setAlignmentY( 0.0f);//align top
		msgC.setBackground( result.getBackground());
		result.add( msgC, BorderLayout.CENTER);
		
		// For a 30-day span with 10 days left before expiry, elapsed holds 10, the text reads "10
		// days of 30 remaining", and the bar is filled to 20 of 30.
		Calendar now = Calendar.getInstance();
		Calendar expiryDate = license.getExpiryDate( getFeatureName());
		int span = DateUtil.daysBetween( license.getStartDate( getFeatureName()), expiryDate);
		int elapsed = DateUtil.daysBetween( now, expiryDate);
		
		StringBuilder buf2 = new StringBuilder();
		// The count shown is computed again rather than reusing elapsed; "day" is used only when
		// exactly one remains.
		buf2.append( "<html>You have ").append( DateUtil.daysBetween( now, expiryDate))
		.append( " ").append( elapsed==1?"day":"days")
		.append( " of ").append( span).append( " remaining: ");
		
		JEditorPane days = createHtmlPane( buf2.toString());		
		days.setAlignmentY( 0.0f);
		days.setBackground( result.getBackground());
		
		
		// Range 0 to span; the filled part is span minus elapsed.
		JProgressBar bar = new JProgressBar(0, span);
		bar.setValue( span-elapsed);
		bar.setPreferredSize( new Dimension(190, 20));
		bar.setBackground( result.getBackground());
		
		JPanel boxC = new JPanel( new FlowLayout());
		boxC.add( days);
		boxC.add( bar);
		result.add( boxC, BorderLayout.NORTH);
		
		JPanel boxS = new JPanel( new FlowLayout());		
		boxS.add( new JButton( purchaseAction));
		boxS.add( new JButton( activateAction));
		boxS.add( new JButton( continueAction));
		result.add( boxS, BorderLayout.SOUTH);
		
		return result;
	}
	
	

	final JPanel createExpiredPanel() {
		
		JPanel result = new JPanel( new BorderLayout());				
		
		StringBuilder buf = new StringBuilder();
		buf.append( "<html>Your evaluation period has expired. Thank you for trying <b>").append( Branding.getBrand().getAppName()).append( "</b>.<br><br>"
				+ "If you have already purchased and have received the license key by email, click <b>Activate</b>.");
		
		buf.append( "<br><br>If you have yet to purchase, we hope you have seen enough to <a href=\"")
		.append( purchaseUrl).append( "\">buy now</a>. However, if you have not had enough time to decide, please drop us an <a href=\"")
		.append( emailUrl).append( "\">email</a> and we can organize an extension.");
		
		// This link uses https, so hyperlinkUpdate copies the machine id instead of opening a
		// browser.
		buf.append( "<br><br>Your machine id is ").append( machineId).append( ", click <a href=\"https://zzz/zzz\">here</a> to copy to clipboard");
		
		buf.append( "<br><br>If you are not sure about anything <a href=\"").append( helpUrl).append( "\">just ask</a>.");
		
		JEditorPane msgC = createHtmlPane( buf.toString());
		msgC.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));
		msgC.setAlignmentY( 0.0f);//align top
		msgC.setBackground( result.getBackground());		
		result.add( msgC, BorderLayout.NORTH);
		
		JPanel boxS = new JPanel( new FlowLayout());		
		boxS.add( new JButton( purchaseAction));
		boxS.add( new JButton( activateAction));
		boxS.add( new JButton( exitAction));
		result.add( boxS, BorderLayout.SOUTH);
		
		return result;
	}
	
	final JPanel createPurchasePanel() {
		
		JPanel result = new JPanel( new BorderLayout());
		
		StringBuilder buf = new StringBuilder();

		buf.append( "<html>Your browser should be taking you to <a href=\"").append( purchaseUrl).append( "\">our store</a>.");
		buf.append( "<br><br>When prompted for your machine id please <b>paste</b> in the following: <b>").append( machineId).append( "</b>.");

		// clipboardUrl is an https link, so clicking it copies the machine id.
		buf.append( "<br><br><p align=\"left\">Click <a href=\"")
		.append( clipboardUrl).append( "\">here</a> to copy the \"machine id\" to the clipboard.</p>");
		
		buf.append( "<br>If youre not sure about anything <a href=\"")
		.append( helpUrl).append( "\">just ask</a>!");
		
		JEditorPane msgC = createHtmlPane( buf.toString());
		msgC.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));
		msgC.setAlignmentY( 0.0f);//align top
		msgC.setBackground( result.getBackground());
		result.add( msgC, BorderLayout.NORTH);
		
		JPanel boxS = new JPanel( new FlowLayout());
		boxS.add( new JButton( activateAction));
		// An expired license offers Exit, which ends the process; otherwise Continue only closes
		// the dialog.
		boxS.add( new JButton( (license.isExpired( getFeatureName()))?exitAction:continueAction));
		result.add( boxS, BorderLayout.SOUTH);
		
		return result;
	}
	
	final JPanel createActivatePanel() {
		
		JPanel result = new JPanel( new BorderLayout());		
		JPanel boxC = new JPanel( new BorderLayout());
		
		// The picker accepts single files with the brand's license suffix, has no all-files
		// filter, and starts with no selection.
		final FilePickerFactory pickerFactory = FilePickerFactory.getInstance();
		FilePicker chooser = pickerFactory.newPicker();
		chooser.setSelectionMode( JFileChooser.FILES_ONLY);
		chooser.setSelectedFile( (File)null);
		chooser.addFilter( Branding.getBrand().getLicenseFileSuffix(), "License files (*"+Branding.getBrand().getLicenseFileSuffix()+")");
		chooser.setAcceptAllFilter( false);		
		
		StringBuilder buf = new StringBuilder();
		buf.append( "<html>To activate, <b>select</b> the license file that you received by email and it will be copied to your license folder (which for your installation is <b>")
		.append( license.getLicenseFolder()).append( "</b>).");
		
		JEditorPane msgC = createHtmlPane( buf.toString());
		msgC.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));
		msgC.setAlignmentY( 0.0f);//align top
		msgC.setBackground( result.getBackground());
		
		boxC.add( msgC, BorderLayout.NORTH);
		result.add( boxC, BorderLayout.CENTER);
		
		// Each call replaces the field, so ActivationDialog reads the file from the most recently
		// built picker.
		licenseChooser = new FilePickerPanel( chooser);
		licenseChooser.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10));			
		boxC.add( licenseChooser, BorderLayout.CENTER);
		
		JPanel boxS = new JPanel( new FlowLayout());
		// Done hides the dialog, and ActivationDialog's hide path installs and checks the chosen
		// file.
		boxS.add( new JButton( doneAction));
		result.add( boxS, BorderLayout.SOUTH);
		
		return result;
	}
	
	
	/**
	 * Recomputed from the brand on every call.
	 */
	final String getFeatureName() {
		return Branding.getBrand().getBrandedFeature( Branding.getBrand().getClientFeature());
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {		
		// Only clicks (ACTIVATED) are handled; hover enter and exit events are skipped.
		if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			// https links are the copy-to-clipboard markers, anything else is opened in the browser
			if ( "https".equals( e.getURL().getProtocol())) {				
				StringSelection stringSelection = new StringSelection( machineId);
				final Toolkit toolkit = Toolkit.getDefaultToolkit();
				final Clipboard clipboard = toolkit.getSystemClipboard();
				// This handler is registered as clipboard owner, hence the ClipboardOwner
				// implementation.
				clipboard.setContents( stringSelection, TrialGuideHandler.this);
			} else BrowserLauncher.open( null, e.getDescription().toString());
	}
}
