/*
 * Builds a modal license dialog in one of two modes, chosen by the required flag in the
 * constructor. In required mode it shows the caller's view and ends the process whichever button
 * is pressed. In optional mode it shows a file picker limited to the brand's license suffix, with
 * the machine id shown in the help text. On OK it copies the chosen file into the profile's
 * license directory. Any failed copy shows an error and exits.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.util.files.FileCopier;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineIdentity;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.layout.WizardLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * License dialog. When required it only shows the given view, and both OK and cancel end the
 * process. Otherwise it offers a file picker that installs the chosen license.
 */
class LicenseDialog extends OkCancelDialog {
	
	/**
	 * Stays null in required mode; onOk tests it to skip the install step.
	 */
	FileChooserField chooser = null;
	private final boolean required;
	final AboutWindowlet windowlet;

	LicenseDialog(AboutWindowlet windowlet, Component view, LicenseSpace license, boolean required) {
		super( windowlet.owner.getFrame(), true);
		
		this.windowlet = windowlet;
		
		this.required = required;
		
		if ( !required) {			
			// Optional mode only: builds a file picker restricted to files carrying the brand's
			// license suffix.
			final FilePickerFactory pickerFactory = FilePickerFactory.getInstance();
			final FilePicker chooser = pickerFactory.createPicker();
			chooser.setSelectionMode( JFileChooser.FILES_ONLY);
			chooser.setSelectedFile( (File)null);
			chooser.addExtensionFilter( Branding.getBrand().getLicenseFileSuffix(), "License files (*"+Branding.getBrand().getLicenseFileSuffix()+")");
			chooser.setAcceptAllFilters( false);
			
			this.chooser = new FileChooserField( chooser);
			Box body = Box.createVerticalBox();
			
			JEditorPane msgN = windowlet.editorPane( "<html><font color=red><b>Browse for your license file, which must end in \""+
					Branding.getBrand().getLicenseFileSuffix()+
					"\"</b></font>.</html>", windowlet.labelFont);
			// Borrows a fresh dialog's content pane colour so the editor pane blends with the
			// dialog background instead of showing its own.
			msgN.setBackground( (new JDialog()).getContentPane().getBackground());			
			msgN.setPreferredSize( new Dimension( 400, 40));
			WizardLayout.addRow( body, new Object[] { msgN, null}, 0);
			
			WizardLayout.addRow( body, new Object[] { this.chooser, null}, 3);
			
			JEditorPane msgS = windowlet.editorPane( 
			"<html><p>If you just downloaded, you should shortly receive an email with your license file attached."+
				" The id on this machine is "+MachineIdentity.get().toString()+".</p></html>", windowlet.labelFont);																			
			
			msgS.setBackground( (new JDialog()).getContentPane().getBackground());
			msgS.setPreferredSize( new Dimension( 400, 80));			
			WizardLayout.addRow( body, new Object[] { msgS, null}, 0);
						
			addBody( body);
			
			// OK stays disabled until EnableOnSelectListener sees a file chosen.
			getButton( 0).setEnabled( false);
			
			this.chooser.addChangeListener( new EnableOnSelectListener( this));
		} else {
			// Required mode: the caller's view is the whole body, and OK is usable at once because
			// no file has to be chosen.
			super.addBody( view);
			getButton( 0).setEnabled( true);
		}
				
		this.setTitle( windowlet.owner.getProductInfo().getVersion() + " - " + "Build " +
				( windowlet.owner.getProductInfo().getBuild()).toString());						
		this.setResizable( false);
		
		// Cancel is hidden when a license is required, leaving OK, which exits.
		getButton( 1).setVisible( !required);
		
		// Sizes the dialog to its contents, including the fixed 400-wide message panes, because
		// resizing is turned off.
		pack();		
	}

	@Override
	protected void onOk() {
		// A required dialog is informational only; OK ends the process with status 1.
		if ( required)
			System.exit( 1);
		// With no file chosen, or a chosen file that no longer exists, nothing is installed and
		// the dialog simply hides.
		if ( chooser != null) {
			File file = chooser.getFile();
			if ( file != null && file.exists()) {
				try {
					// Required is always false by this point because the required case exits
					// earlier, so the optional license directory for the current profile is used.
					File folder = CustomPaths.getLicenseDirectory( windowlet.owner.getDataDirectory(), required, windowlet.owner.getSettings().getProfileName());
					File destinationFile = new File( folder, file.getName());
					// The result of mkdirs is not checked; a folder that could not be made shows
					// up as a missing destination file below.
					destinationFile.getParentFile().mkdirs();
					boolean sameFile = false;
					// Copying a file onto itself is counted as a failure and also exits.
					if ( file.getAbsolutePath().equals( destinationFile.getAbsolutePath()))
						sameFile = true;
					else new FileCopier( file, destinationFile);
					// The exists check catches a copy that failed without throwing an exception.
					if ( !destinationFile.exists() || sameFile) {
						// The extra text is added only for the same-file case, so a plain failed
						// copy reports just the folder.
						String comment = "";
						if ( sameFile)
							comment += " (cannot copy file onto itself) ";
						String message = "Problem installing license file to "+folder.getAbsolutePath()+comment;
						JOptionPane.showMessageDialog( this, message, "File copy failed", JOptionPane.ERROR_MESSAGE);						
						System.exit( 1);
					}
				} catch ( Exception x) {
					// Errors thrown by the path lookup or the copy are logged, shown to the user
					// and end the process.
					HeadwayLogger.severe( " "+x.getMessage());
					JOptionPane.showMessageDialog( this, x.getMessage()+". Try installing as admin or copying file manually.", "File copy failed", JOptionPane.ERROR_MESSAGE);
					System.exit( 1);
				}								
			}
		}
		// Reached after a successful copy or when no usable file was chosen; hiding returns
		// control to the code that showed the modal dialog.
		this.setVisible( false);		
	}

	@Override
	protected void onCancel() {
		// In required mode Cancel exits just like OK; otherwise it only hides the dialog and
		// installs nothing.
		if ( required)
			System.exit( 1);
		this.setVisible( false);			
	}
}
