/*
 * Modal dialog that asks for a license server host and port and writes them to a small key-value
 * file in the license folder. With exitOnCancel false it builds its own form of HTML notes and
 * text fields. With it true it shows the supplied panel and hides button index 1. In that exit
 * mode both onOk and onCancel end the process with status 1 before anything is written.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class LicenseServerDialog extends OkCancelDialog {
            JTextField serverNameField;
            JTextField serverPortField;
            final AboutLicensePanel owner;
            private final boolean exitOnCancel;


            /**
             * owner supplies the frame, the context, the language pack and the HTML pane factory;
             * panel is shown only when exitOnCancel is true.
             */
            LicenseServerDialog(final AboutLicensePanel owner, Component panel, LicenseSpace licenseSpace, final boolean exitOnCancel) {

                super(owner.context.getFrame(), true);

                serverNameField = new JTextField(20);
                // The port field starts at 27000, matching the default stated in the note pane
                // below.
                serverPortField = new JTextField("27000", 20);

                this.owner = owner; this.exitOnCancel = exitOnCancel;

                if (!exitOnCancel) {

                    Box b = Box.createVerticalBox();
                    // we want to add the big label
                    JEditorPane setLicenseServerLabel = owner.createEditorPane(
                            "<html><font size=3><font face=Arial><font color=green><b>Please enter the location of your " + Branding.getBrand().getVendor() + " license server:</b></font></html>",
                            owner.htmlContentType);

                    // A fresh JDialog's content pane supplies the standard dialog background, so
                    // the HTML pane blends in instead of showing the editor's own background.
                    setLicenseServerLabel.setBackground(new JDialog().getContentPane().getBackground());
                    setLicenseServerLabel.setPreferredSize(new Dimension(400, 40));
                    // Rows go into the vertical box top to bottom: heading, name row, port row,
                    // default-port note.
                    WizardPanel.addRow(b, new Object[]{
                                setLicenseServerLabel,
                                null}, 0);

                    // we want to present the server name and port UI
                    // First the fields
                    serverNameField.setPreferredSize(new Dimension(100, 20));
                    serverPortField.setPreferredSize(new Dimension(100, 20));

                    // Then the labels
                    JLabel licenseServerNameLabel = new JLabel("License server name:  ");
                    licenseServerNameLabel.setPreferredSize(new Dimension(140, 20));

                    JLabel licenseServerPortLabel = new JLabel("License server port:  ");
                    licenseServerPortLabel.setPreferredSize(new Dimension(140, 20));

                    // We can now display the labels and fields
                    WizardPanel.addRow(b, new Object[]{
                                licenseServerNameLabel,
                                serverNameField,
                                null}, 10);
                    WizardPanel.addRow(b, new Object[]{
                                licenseServerPortLabel,
                                serverPortField,
                                null}, 10);

                    // we also want to explain the default value of port
                    JEditorPane defaultPortPane = owner.createEditorPane(
                            "<html><font size=3><font face=Arial>" +
                            "<p>The default server port is 27000.</p></html>",
                            owner.htmlContentType);
                    defaultPortPane.setBackground(new JDialog().getContentPane().getBackground());
                    defaultPortPane.setPreferredSize(new Dimension(400, 80));
                    WizardPanel.addRow(b, new Object[]{
                                defaultPortPane,
                                null}, 0);

                    super.setContent(b);
                    // The OK button is enabled whatever the fields hold, so an empty host is
                    // accepted and written as a bare "licenseHost=".
                    getButton(0).setEnabled(true);
                } else {
                    super.setContent(panel);
                    getButton(0).setEnabled(true);
                }


                // Title combines the product name with its version, for example "Name - Build
                // 1.2".
                setTitle(owner.context.getProductInfo().getName() + " - Build " + owner.context.getProductInfo().getVersion().toString());
                setResizable(false);
                getButton(1).setVisible(!exitOnCancel);
                pack();
            }

            @Override
            protected void onOk() {
                if (exitOnCancel) {
                    System.exit(1);
                }


                // Field text is written as typed. Host "lic01" and port 27000 give
                // "licenseHost=lic01" and "licensePort=27000", each followed by the platform line
                // separator.
                String kwlicenseFileContent = "licenseHost=" + serverNameField.getText() + System.getProperty("line.separator") +
                        "licensePort=" + serverPortField.getText() + System.getProperty("line.separator");
                FileWriter fw = null; // and yes, we cleanup in the end

                try {
                    // Create the directories
                    File pathT = Paths.getLicensePath(owner.context.getApplicationId(), exitOnCancel,
                            owner.context.getProductInfo().getName(),
                            Branding.getBrand().getVendor(),
                            owner.languagePack.getTypeName(),
                            owner.context.getLicenseFolderName());
                    // The result of mkdirs is not checked; if the folder cannot be created, the
                    // FileWriter below throws IOException.
                    pathT.mkdirs();
                    // Create the file
                    File fileT = new File(pathT, "kwlicense-" + "." + "kws");
                    fw = new FileWriter(fileT);

                    // Write out the file contents
                    fw.write(kwlicenseFileContent);
                    HeadwayLogger.info(" Lic file written to " + fileT.getAbsolutePath());
                } catch (IOException ex) {
                    HeadwayLogger.severe(" " + ex.getMessage());
                    // Any write error is logged and shown, and the process then exits with status
                    // 1.
                    JOptionPane.showMessageDialog(this, ex.getMessage() + ". License server file can't be written.",
                            "failed", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                } finally {
                    if (fw != null) {
                        try {
                            // Closing flushes the written content; errors on close are ignored.
                            fw.close();
                        } catch (IOException ex) {
                        }
                    }
                    fw = null;
                }
                // now hide the dialog
                setVisible(false);
            }

            @Override
            protected void onCancel() {
                // Outside exit mode, cancelling just hides the dialog and writes nothing.
                if (exitOnCancel) {
                    System.exit(1);
                }
                setVisible(false);
            }
        }
