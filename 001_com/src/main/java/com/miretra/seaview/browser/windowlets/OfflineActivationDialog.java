/*
 * OK/Cancel dialog used when licensing falls back to local checking, with two modes chosen by
 * required. When not required, it shows HTML text with the machine id and a support email link
 * above a license file picker, keeps OK disabled until LicenseFileChangeListener reports a path,
 * and on OK copies the chosen file into the folder given by Paths.getLicensePath. When required,
 * it shows the component passed in, hides Cancel, and both OK and Cancel end the process with
 * status 1. Any failed copy also shows an error and exits with status 1.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.util.io.CopyFile;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OfflineActivationDialog extends OkCancelDialog {

   /**
    * Fixed at construction; it picks the layout in the constructor and makes onOk and onCancel
    * exit.
    */
   private final boolean required;
   /**
    * Stays null in required mode, which is how onOk skips the copy step.
    */
   FilePickerPanel licenseChooser = null;

   final AboutLicensePanel owner;

   OfflineActivationDialog(AboutLicensePanel aboutLicensePanel, Component parent, LicenseSpace licenseSpace, boolean required) {
      super(aboutLicensePanel.context.getFrame(), true);

      this.owner = aboutLicensePanel;

      this.required = required;
      if (!required) {

         // license file chooser
         ChooserBinder licenseFileChooserBinder = FileChooserFactory.getInstance().createPicker();
         licenseFileChooserBinder.setSelectionMode(JFileChooser.FILES_ONLY);
         // The picker starts with no file selected.
         licenseFileChooserBinder.setSelectedFile((File) null);
         licenseFileChooserBinder.addExtensionFilter(Branding.getBrand().getLicenseFileSuffix(), "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
         licenseFileChooserBinder.setMultiSelectionEnabled(false);

         this.licenseChooser = new FilePickerPanel(licenseFileChooserBinder);

         // The &amp; is an entity because this link sits inside HTML, and spaces become %20 below
         // so the mailto link works.
         String mailTo = "mailto:" + Branding.getBrand().getEmailForSupport() + "?subject=Please help with my evaluation of "
               + aboutLicensePanel.context.getProductInfo().getTitle()
               + "&amp;body=Hi " + aboutLicensePanel.context.getProductInfo().getName() + ", I would like to request an offline activation for machine id: "
               + this.owner.licenseSpace.getMachineID().toString()
               + ". Please forward me a license key at your earliest convenience. Best regards, Firstname Lastname, Companyname.";

         // The support link is built from the brand support address, the product title and name,
         // and the machine id, and is used only as an href in the HTML below.
         Box box = Box.createVerticalBox();

         JEditorPane editorpane = this.owner.createEditorPane("<html>"
               + "Failed to load cloud-based licensing, reverting to local license checking. "
               + "The id on this machine is " + this.owner.licenseSpace.getMachineID().toString() + ". <br><br>"
               + "If you have a valid trial or permanent .lic file for this machine "
               + "browse to and select it by clicking the \"...\" button. <br><br>"
               + "Otherwise <a href=" + mailTo.replace(" ", "%20") + ">email support</a> for assistance quoting your machine id. "
               + "</html>", this.owner.htmlContentType);

         // A throwaway JDialog supplies the default content pane background, so the editor pane
         // matches the dialog.
         editorpane.setBackground(new JDialog().getContentPane().getBackground());
         // The message area gets a fixed preferred size of 400 by 140 pixels.
         editorpane.setPreferredSize(new Dimension(400, 140));
         WizardPanel.addRow(box, new Object[]{editorpane, null}, 0);
         WizardPanel.addRow(box, new Object[]{licenseChooser, null}, 3);

         setContent(box);
         // OK starts disabled; the listener added next enables it once a path is picked.
         this.getButton(0).setEnabled(false);
         licenseChooser.addChangeListener(new LicenseFileChangeListener(this, this.owner));
      } else {

         // In required mode the caller's component is the whole content and OK is enabled right
         // away.
         super.setContent(parent);

         this.getButton(0).setEnabled(true);
      }

      this.setTitle(this.owner.context.getProductInfo().getTitle() + " - Build " + this.owner.context.getProductInfo().getVersion().toString());
      this.setResizable(false);
      // Cancel is hidden in required mode, which leaves OK, and OK exits.
      this.getButton(1).setVisible(!required);
      // Sizes the dialog to its content once both branches and the title have been set.
      this.pack();
   }

   @Override
   protected void onOk() {
      // In required mode the process ends with status 1 and no copy is made.
      if (required) {
         System.exit(1);
      }

      if (licenseChooser != null) {
         final File newFile = licenseChooser.getPath();
         // If no file is selected, or the selected file does not exist, the copy is skipped and
         // the dialog is simply hidden.
         if (newFile != null && newFile.exists()) {
            try {
               // The destination depends on the application directory, product, vendor, language
               // and license entry, so the same file can go to different folders.
               File destinationFolder = Paths.getLicensePath(this.owner.context.getApplicationId(), required, this.owner.context.getProductInfo().getName(), Branding.getBrand().getVendor(), this.owner.languagePack.getId(), this.owner.context.getLicenseFolderName());
               // The file keeps its own name inside the destination folder.
               final File destination = new File(destinationFolder, newFile.getName());
               // make sure the license directory exists
               destination.getParentFile().mkdirs();

               // make sure the source and destination files
               // are not the same
               boolean sameFile = false;
               // The absolute paths are compared to detect when the chosen file already sits at
               // the destination; in that case no copy is made.
               if (newFile.getAbsolutePath().equals(destination.getAbsolutePath())) {
                  sameFile = true;
               } else {
                  new CopyFile(newFile, destination);
               }

               // check that the destination file exists
               boolean copyFail = false;
               // Failure means either the destination is missing after the copy or the source and
               // destination are the same path; both show a message and end the process with
               // status 1.
               copyFail = (!destination.exists() || sameFile);
               if (copyFail) {
                  StringBuilder failMsg = new StringBuilder();
                  failMsg.append("");
                  if (sameFile) {
                     failMsg.append(" (cannot copy file onto itself) ");
                  }
                  JOptionPane.showMessageDialog(this,
                        "Problem installing license file to " + destinationFolder.getAbsolutePath() + failMsg.toString(),
                        "File copy failed", JOptionPane.ERROR_MESSAGE);
                  System.exit(1);
               }
            } catch (Exception ex) {
               // Any exception from the path lookup, folder creation or copying is logged,
               // reported with a hint to install as admin, and ends the process with status 1.
               HeadwayLogger.severe(" " + ex.getMessage());
               JOptionPane.showMessageDialog(this, ex.getMessage() + ". Try installing as admin or copying file manually.", "File copy failed", JOptionPane.ERROR_MESSAGE);
               System.exit(1);
            }
         }
      }

      // Reached after a successful copy or when no usable file was picked; it only hides the
      // dialog.
      this.setVisible(false);
   }

   @Override
   protected void onCancel() {
      if (required) {
         System.exit(1);
      }

      this.setVisible(false);
   }

}
