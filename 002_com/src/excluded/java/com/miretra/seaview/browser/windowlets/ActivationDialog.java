/*
 * Modal dialog that intercepts hiding once an activation file picker exists, so that the chosen
 * license file is installed and the license is rechecked, or the process ends. Showing it, and
 * hiding it before any picker was created, pass straight to JDialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CustomPaths;
import com.miretra.util.files.FileCopier;

import java.awt.Frame;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class ActivationDialog extends JDialog {
	
	final TrialGuideHandler handler;

	public ActivationDialog(TrialGuideHandler handler, Frame owner, boolean modual) {
		super( owner, (String)null, modual);
		this.handler = handler;
	}

	@Override
	public void setVisible( boolean show) {
			if ( show || handler.licenseChooser == null)
				super.setVisible( show);
			else {
				File file = handler.licenseChooser.getFile();
				boolean noValidFile = file == null || !file.exists();
				if ( noValidFile) {				
					if ( handler.license.isExpired( handler.getFeatureName()) && !handler.license.isValid( handler.getFeatureName()))
						JOptionPane.showMessageDialog( this, "You must select a valid license file.", "Activation failed", JOptionPane.ERROR_MESSAGE);
					else {
						super.setVisible( show);
						return;
					}
				} else {
					try {
						File folder = CustomPaths.getLicenseDirectory( handler.owner.getDataDirectory(), false, handler.owner.getSettings().getProfileName());
						File destinationFile = new File( folder, file.getName());
						destinationFile.getParentFile().mkdirs();
						// Success of the copy is judged only by whether the destination file
						// exists afterwards.
						new FileCopier( file, destinationFile);
						if ( !destinationFile.exists()) {					
							String message = "Problem installing license file to "+folder.getAbsolutePath();
							JOptionPane.showMessageDialog( this, message, "File copy failed", JOptionPane.ERROR_MESSAGE);						
							System.exit( 1);
						}						
					} catch ( Exception x) {
						HeadwayLogger.severe( " "+x.getMessage());
						JOptionPane.showMessageDialog( this, x.getMessage()+". Try installing as admin or copying file manually.", "File copy failed", JOptionPane.ERROR_MESSAGE);						
						System.exit( 1);
					}
					
					handler.license.refresh();
					if ( !handler.license.isValid( handler.getFeatureName())) {
						new AboutWindowlet( handler.owner, handler.browser).showLicenseDialog( handler.license, handler.getFeatureName(), true);
                        System.exit( 1);
					} else if ( handler.status != 4) {
						handler.license.isTrial( handler.getFeatureName());
						super.setVisible( show);
						return;
					} else
						return;
				}
				// Reached only after the "valid license file" error, when no file was chosen and
				// the license is expired and invalid.
				System.exit( 1);
			}
	}
}
