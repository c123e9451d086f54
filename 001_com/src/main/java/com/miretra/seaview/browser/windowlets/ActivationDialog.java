/*
 * Treats hiding the dialog as the commit step of license activation for a TrialGuideHandler.
 * Depending on the host's content component, it installs a chosen license file, registers a typed
 * license code with contact details, or only checks the existing license. On a failed check it
 * either keeps the dialog open with a message or ends the process with System.exit(1); showing the
 * dialog passes straight through.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.util.EmailUtil;
import com.miretra.util.io.CopyFile;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.ui.FileChooserField;

import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class ActivationDialog extends JDialog {

	final TrialGuideHandler host;

	public ActivationDialog(TrialGuideHandler trialGuideHandler, Frame owner, boolean modal) {
		super(owner, null, modal);
		host = trialGuideHandler;
		
		// Close keys run the host's cancel action rather than hiding the dialog directly.
		DialogPositioner.registerCloseKeys(this, host.cancelAction);
		
	}

	@Override
	public void setVisible(boolean b) {

		//copy the file to the branding license folder
		if (!b) {
			
			// A chosen file is copied into the branded license folder, then the license space is
			// reloaded and rechecked for the host's feature.
			if (host.contentComponent instanceof FileChooserField) {
				final File lf = ((FileChooserField) host.contentComponent).getFile();
				if (lf != null && lf.exists()) {
					try {
						File licenseDir = Paths.getLicensePath(host.parent.getApplicationId(), false, host.parent.getProductInfo().getName(), Branding.getBrand().getVendor(), host.languagePack.getId(), host.parent.getLicenseFolderName());
						File copyTo = new File(licenseDir, lf.getName());
						copyTo.getParentFile().mkdirs();
						new CopyFile(lf, copyTo);
	
						// A copy that leaves no target file, or any exception, shows a message and
						// exits the process.
						if (!copyTo.exists()) {
							JOptionPane.showMessageDialog(this, "Problem installing license file to "+licenseDir.getAbsolutePath(), "File copy failed", JOptionPane.ERROR_MESSAGE);
							System.exit(1);
						}
					} catch (Exception ex) {
						HeadwayLogger.severe(" "+ex.getMessage());
						JOptionPane.showMessageDialog(this, ex.getMessage()+". Try installing as admin or copying file manually.", "File copy failed", JOptionPane.ERROR_MESSAGE);
						System.exit(1);
					}
					
					//reload licence file
					host.licenseSpace.reload();
					
					// Still invalid after the reload: the license problem dialog is shown with
					// mustClose true, then the process exits.
					if (!host.licenseSpace.isOk(host.getFeatureName())) {
						AboutLicensePanel alp = new AboutLicensePanel(host.parent, host.languagePack);
						alp.showLicenseProblem(host.licenseSpace, host.getFeatureName(), true);
						System.exit(1);
						
					} else if (host.errorCode != 4) {
						if (!host.licenseSpace.isEvaluation(host.getFeatureName())) {
						}
						// Reached when errorCode is anything but 4; with errorCode 4 the method
						// returns without hiding, so the dialog stays up.
						super.setVisible(b);
						return;
					} else {
						return;
					}
					
				} else {
					//no license file was selected
					if (host.licenseSpace.isExpired(host.getFeatureName()) && !host.licenseSpace.isOk(host.getFeatureName())) {
					  // With no file chosen, only an expired and invalid license is fatal;
					  // otherwise the dialog simply closes.
					  JOptionPane.showMessageDialog(this, "You must select a valid license file.", "Activation failed", JOptionPane.ERROR_MESSAGE);
					} else {
						super.setVisible(b);
						return;
					}
				}
				
				//exit after a failed activation
				System.exit(1);
				
			} else if (host.contentComponent instanceof JTextField) {
				String licenseCode = ((JTextField) host.contentComponent).getText();
				String firstName = host.firstNameField.getText();
				String lastName = host.lastNameField.getText();
				String email = host.emailField.getText();
				String company = host.companyField.getText();
	
				// The email is checked first so a bad address gets its own message; returning
				// keeps the dialog open for correction.
				boolean emailOk = (!(email == null || email.trim().equals("")) && EmailUtil.isValidEmail(email.trim()));
				if (!emailOk) {
					JOptionPane.showMessageDialog(this, "Sorry, you must enter a valid email address!", "Activation failed", JOptionPane.ERROR_MESSAGE);
					return;
				}
	
				// Every field must be non-blank after trimming, and the values are stored trimmed.
				boolean ok = !(licenseCode == null || licenseCode.trim().equals("") ||
						firstName == null || firstName.trim().equals("") ||
						lastName == null || lastName.trim().equals("") || emailOk == false ||
						company == null || company.trim().equals("")
				);
	
				if (ok) {
					Properties lcProps = new Properties();
					lcProps.setProperty("licensecode", licenseCode.trim());
					lcProps.setProperty("firstname", firstName.trim());
					lcProps.setProperty("lastname", lastName.trim());
					lcProps.setProperty("email", email.trim());
					lcProps.setProperty("company", company.trim());
	
					// register returns an error string or null; success also needs the feature to
					// be valid, not an evaluation and not expired.
					String err = host.licenseSpace.register(lcProps);
	
					if (host.licenseSpace.isOk(host.getFeatureName())) {
						ok = err == null && !host.licenseSpace.isEvaluation(host.getFeatureName()) && !host.licenseSpace.isExpired(host.getFeatureName());
	
						if (ok) {
							// Publishes the license space under the context property that
							// AboutLicensePanel reads.
							host.parent.putProperty("licenses", host.licenseSpace);
							super.setVisible(b);
							return;
							
						} else {
							JOptionPane.showMessageDialog(this, "Sorry, you must enter a valid license code and details. \n" + host.licenseSpace.getError(host.getFeatureName(), false), "Activation failed", JOptionPane.ERROR_MESSAGE);
							return;
						}
						
					} else {
						//warn and keep the dialog open
						JOptionPane.showMessageDialog(this, "Sorry, you must enter a valid license code and details. \n" + host.licenseSpace.getError(host.getFeatureName(), false), "Activation failed", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(this, "Sorry, you must complete all fields!", "Activation failed", JOptionPane.ERROR_MESSAGE);
				}
	
				// Every failure in this path returns without hiding, so the user can retry.
				return;
	
			} else {
				//no activation input - exit if the license space is bad
				if (!host.licenseSpace.isOk(host.getFeatureName())) {
					
					// When the license is not valid, a code-based license gets the server problem
					// dialog and others go through showLicenseProblem, where branding chooses; the
					// process then exits.
					if (host.licenseSpace.requiresLicenseCode()) {
						
						AboutLicensePanel alp = new AboutLicensePanel(host.parent, host.languagePack);
						alp.showServerLicenseProblem(host.licenseSpace, host.getFeatureName(), true);

					} else {
						AboutLicensePanel alp = new AboutLicensePanel(host.parent, host.languagePack);
						alp.showLicenseProblem(host.licenseSpace, host.getFeatureName(), true);
					}
					
					System.exit(1);
				}
			}
		}

		// Showing the dialog, and hiding it once the checks above allow, both end here.
		super.setVisible(b);
	}
	
}
