/*
 * Action handler for the evaluation guide: performing it starts a ShowDialogTask, which builds an
 * ActivationDialog on the event thread using the panel factories defined here. The factories build
 * evaluation, expired, purchase, license file and details panels, each an HTML message above a row
 * of buttons wired to shared action instances that swap content, hide the dialog or exit. Those
 * actions and the builder reach back into the package-visible fields dialog, contentComponent,
 * licenseSpace and storeUrl. The handler also receives hyperlink events from every HTML pane and
 * either copies the machine id or opens the link.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.HelpDialogs;
import com.miretra.util.license.LicenseSpace;
import com.miretra.util.trial.TrialLicense;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class TrialGuideHandler extends ActionAdapter implements ClipboardOwner, HyperlinkListener {

   /**
    * Supplies the frame the dialog is placed against and parented to.
    */
   final AppContext parent;
   final ClientLanguagePack languagePack;
   final LicenseSpace licenseSpace;

   /**
    * Each action object is created once per handler and reused by every panel, so all Activate
    * buttons, for example, share one instance.
    */
   private final PurchaseAction purchaseAction = new PurchaseAction(this);
   private final ActivateAction activateAction = new ActivateAction(this);
   /**
    * Continue, the in-form Activate and Cancel only hide and dispose the dialog, Cancel also
    * clears contentComponent, and Exit ends the process with status 0.
    */
   private final DialogButtonAction continueAction = new DialogButtonAction(this, "Continue", false);
   private final DialogButtonAction exitAction = new DialogButtonAction(this, "Exit", true);
   private final DialogButtonAction activateDialogAction = new DialogButtonAction(this, "Activate", false);
   final DialogButtonAction cancelAction = new DialogButtonAction(this, "Cancel", false, true);

   /**
    * Read once in the constructor and used in panel text, in the extension email link and for the
    * clipboard copy.
    */
   private final String machineId;
   private final String resourcesUrl;
   private final String helpUrl;
   private final String emailUrl;
   final String storeUrl;
   /**
    * Only its https scheme matters, because hyperlinkUpdate copies the machine id for any https
    * link instead of opening it.
    */
   private final String copyLinkUrl = "https://www.copytoclipboardflag.com";
   /**
    * The feature's error code, read from the license space once at construction.
    */
   final int errorCode;

   /**
    * Replaced each time createLicenseFilePanel or createDetailsPanel runs, so it holds the field
    * from whichever form was built last.
    */
   JComponent contentComponent = null; // the license file chooser or the license code field
   /**
    * These four fields are set only by createDetailsPanel and stay null until that panel is first
    * built.
    */
   JTextField firstNameField;
   JTextField lastNameField;
   JTextField emailField;
   JTextField companyField;

   /**
    * Assigned by EvaluationDialogBuilder; actions and panels reach the dialog through this field,
    * so it must be set before any of them fire.
    */
   ActivationDialog dialog;

   @Override
   public void performAction(Action showhelpaction) {
      new ShowDialogTask(this).start();
   }

   /**
    * Creates a read-only HTML pane that sends its link clicks to this handler; the caret goes to
    * position 0 and the selection is cleared, so the pane shows its start with nothing selected.
    */
   private JEditorPane createHtmlPane(String html) {
      JEditorPane p = new JEditorPane();
      p.setEditable(false);
      p.setContentType("text/html");
      p.setEditorKit(new HTMLEditorKit());
      p.setText(html);
      p.addHyperlinkListener(this);
      p.moveCaretPosition(0);
      p.select(0, 0);
      return p;
   }

   /**
    * Builds the panel for a running evaluation: guide text with help and resources links in the
    * centre, days remaining at the top, and the button row at the bottom.
    */
   final JPanel createEvaluationPanel() {
      JPanel panel = new JPanel(new BorderLayout());

      String content = "<html>"
            + "Click <b>Continue</b> to carry on with your evaluation, "
            + "<b>Purchase</b> to go to our web store, "
            + "or <b>Activate</b> if you have already purchased and received your license key.<br><br>"
            + "If you need any help with your evaluation <a href=\"" + helpUrl
            + "\">just ask</a>! And don't forget the <a href=\"" + resourcesUrl + "\">resources</a>"
            + " page for video tutorials, evaluator's guide, and more ...";

      JEditorPane pane = createHtmlPane(content);
      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.setAlignmentY(Component.TOP_ALIGNMENT);
      pane.setBackground(panel.getBackground());
      panel.add(pane, BorderLayout.CENTER);

      // Days from now until the feature's expiry date, computed by TrialLicense.daysBetween and
      // shown unchanged; exactly 1 gives "You have 1 day remaining." and 0 gives "0 days".
      int daysRemaining = TrialLicense.daysBetween(Calendar.getInstance(),
            this.licenseSpace.getExpires(this.getFeatureName()));

      JEditorPane rem = createHtmlPane("<html>You have " + daysRemaining + " "
            + (daysRemaining == 1 ? "day" : "days")
            + " remaining.");
      rem.setAlignmentY(Component.TOP_ALIGNMENT);
      rem.setBackground(panel.getBackground());
      JPanel bottomPanel = new JPanel(new FlowLayout());
      bottomPanel.add(rem);
      panel.add(bottomPanel, BorderLayout.NORTH);

      JPanel controlPanel = new JPanel(new FlowLayout());

      // Purchase, Activate and Continue; Continue just closes the dialog so the evaluation carries
      // on.
      controlPanel.add(new JButton(this.purchaseAction));
      controlPanel.add(new JButton(this.activateAction));
      controlPanel.add(new JButton(this.continueAction));

      panel.add(controlPanel, BorderLayout.SOUTH);
      return panel;
   }

   /**
    * Builds the panel for an expired evaluation, with a store link, an extension email link
    * carrying the machine id, and a link that copies the machine id.
    */
   final JPanel createExpiredPanel() {
      JPanel panel = new JPanel(new BorderLayout());

      String content = "<html>Your evaluation period has expired. Thank you for trying <b>" + Branding.getBrand().getAppName() + "</b>"
            + ".<br><br>If you have already purchased and have received your license code by email, click <b>Activate</b>."
            + "<br><br>If you have yet to purchase, we hope you have seen enough to <a href=\"" + this.storeUrl + "\">buy now</a>.";

      // The brand's email URL is expected to contain the placeholder MACHINE_ID_TO_REPLACE, which
      // is replaced with the machine id.
      content += " However, if you have not had enough time to decide, please drop us an <a href=\""
            + this.emailUrl.replace("MACHINE_ID_TO_REPLACE", machineId) + "\">email</a> to request an extension.";

      // This link uses https, so clicking it copies the machine id instead of opening anything
      // (see hyperlinkUpdate).
      content += "<br><br>Your machine id is " + machineId + ", click <a href=\"https://zzz/zzz\">here</a>"
            + " to copy to clipboard.";

      JEditorPane pane = createHtmlPane(content);
      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.setAlignmentY(Component.TOP_ALIGNMENT);
      pane.setBackground(panel.getBackground());
      panel.add(pane, BorderLayout.NORTH);

      JPanel controlPanel = new JPanel(new FlowLayout());

      controlPanel.add(new JButton(this.purchaseAction));
      controlPanel.add(new JButton(this.activateAction));
      // Exit takes the place of Continue on this panel and ends the process with status 0.
      controlPanel.add(new JButton(this.exitAction));

      panel.add(controlPanel, BorderLayout.SOUTH);
      return panel;
   }

   final JPanel createPurchasePanel() {
      JPanel panel = new JPanel(new BorderLayout());

      String content;
      JEditorPane pane;
      // Without license codes, the buyer is asked to paste the machine id at the store and is
      // given a link that copies it; with license codes, the text points to Activate once a code
      // arrives.
      if (!licenseSpace.requiresLicenseCode()) {
         content = "<html>Your browser should be taking you to <a href=\"" + this.storeUrl + "\">our store</a>.";
         content += "<br><br>"
               + "When prompted for your machine id please <b>paste</b> in the following: "
               + "<b>" + machineId + "</b>."
               + "<br><br><p align=\"left\">Click <a href=\"" + this.copyLinkUrl
               + "\">here</a> to copy the \"machine id\" to the clipboard.</p>"
               + "<br>If you're not sure about anything <a href=\"" + this.helpUrl + "\">just ask</a>!";
         pane = createHtmlPane(content);
      } else {
         content = "<html>Your browser should be taking you to <a href=\"" + this.storeUrl + "\">our store</a>.";
         content += "<br><br>"
               + "Once you receive your license code click <b>Activate</b> to continue."
               + "<br><br>If you're not sure about anything <a href=\"" + this.helpUrl + "\">just ask</a>!";
         pane = createHtmlPane(content);
      }

      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.setAlignmentY(Component.TOP_ALIGNMENT);
      pane.setBackground(panel.getBackground());
      panel.add(pane, BorderLayout.NORTH);

      JPanel controlPanel = new JPanel(new FlowLayout());

      controlPanel.add(new JButton(this.activateAction));

      // if can't check something out then Exit, else Continue
      controlPanel.add(new JButton((licenseSpace.isOk(this.getFeatureName()) ? this.continueAction : this.exitAction)));

      panel.add(controlPanel, BorderLayout.SOUTH);
      return panel;
   }

   /**
    * Builds the activation form for license files: text naming the license folder, a file picker
    * stored as contentComponent, and a single Activate button.
    */
   final JPanel createLicenseFilePanel() {
      JPanel panel = new JPanel(new BorderLayout());

      JPanel subpanel = new JPanel(new BorderLayout());

      // The text shows the license space location as the folder the selected file will be copied
      // to.
      String content = "<html>To activate, <b>select</b> the license file that you received by email and it will be copied to your license folder (which for your installation is <b>" + this.licenseSpace.getLocation() + "</b>).";

      JEditorPane pane = createHtmlPane(content);
      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.setAlignmentY(Component.TOP_ALIGNMENT);
      pane.setBackground(panel.getBackground());
      subpanel.add(pane, BorderLayout.NORTH);

      // license file chooser
      FilePicker licenseFileChooserBinder = FilePickerFactory.getInstance().createPicker();
      // Single-file picker limited to the brand's license file suffix, starting with no file
      // selected.
      licenseFileChooserBinder.setSelectionMode(JFileChooser.FILES_ONLY);
      licenseFileChooserBinder.setSelectedFile((File) null);
      licenseFileChooserBinder.addExtensionFilter(Branding.getBrand().getLicenseFileSuffix(), "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
      licenseFileChooserBinder.setMultiSelectionEnabled(false);

      // Stored as contentComponent, replacing any field kept from an earlier form.
      contentComponent = new FileChooserField(licenseFileChooserBinder);
      contentComponent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      subpanel.add(contentComponent, BorderLayout.CENTER);

      panel.add(subpanel, BorderLayout.CENTER);

      JPanel controlPanel = new JPanel(new FlowLayout());
      // The only button; this action hides and disposes the dialog.
      controlPanel.add(new JButton(this.activateDialogAction)); // ok
      panel.add(controlPanel, BorderLayout.SOUTH);

      return panel;
   }

   /**
    * Builds the activation form for license codes: five labelled text fields prefilled from
    * license properties, with Activate and either Exit or Cancel.
    */
   final JPanel createDetailsPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      JPanel subpanel = new JPanel(new BorderLayout());

      String content = "<html>To activate, <b>enter</b> your details:";

      JEditorPane pane = createHtmlPane(content);
      pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pane.setAlignmentY(Component.TOP_ALIGNMENT);
      pane.setBackground(panel.getBackground());
      subpanel.add(pane, BorderLayout.NORTH);

      // entry form
      String[] labels = {"License code:", "First name:", "Last name:", "Email:", "Company:"};
      JPanel labelPanel;
      JPanel formPanel;
      JEditorPane tempPane;
      // Two columns, labels on the left and fields on the right.
      JPanel temp = new JPanel(new GridLayout(1, 2));

      // Both columns have labels.length rows, five in total, so each label lines up with its
      // field.
      labelPanel = new JPanel(new GridLayout(labels.length, 1));
      formPanel = new JPanel(new GridLayout(labels.length, 1));

      tempPane = createHtmlPane(labels[0]);
      tempPane.setBackground(panel.getBackground());
      labelPanel.add(tempPane);
      // The license code field also serves as contentComponent; each field is prefilled from the
      // license property that matches it.
      this.contentComponent = new JTextField(25);
      ((JTextField) this.contentComponent).setText(licenseSpace.getLicenseProperty("licensecode"));
      formPanel.add(this.contentComponent);

      tempPane = createHtmlPane(labels[1]);
      tempPane.setBackground(panel.getBackground());
      labelPanel.add(tempPane);
      this.firstNameField = new JTextField(25);
      this.firstNameField.setText(licenseSpace.getLicenseProperty("firstname"));
      formPanel.add(this.firstNameField);

      tempPane = createHtmlPane(labels[2]);
      tempPane.setBackground(panel.getBackground());
      labelPanel.add(tempPane);
      this.lastNameField = new JTextField(25);
      this.lastNameField.setText(licenseSpace.getLicenseProperty("lastname"));
      formPanel.add(this.lastNameField);

      tempPane = createHtmlPane(labels[3]);
      tempPane.setBackground(panel.getBackground());
      labelPanel.add(tempPane);
      this.emailField = new JTextField(25);
      this.emailField.setText(licenseSpace.getLicenseProperty("email"));
      formPanel.add(this.emailField);

      tempPane = createHtmlPane(labels[4]);
      tempPane.setBackground(panel.getBackground());
      labelPanel.add(tempPane);
      this.companyField = new JTextField(25);
      this.companyField.setText(licenseSpace.getLicenseProperty("company"));
      formPanel.add(this.companyField);

      temp.add(labelPanel);
      temp.add(formPanel);

      // The 100-pixel right inset keeps the form narrower than the dialog.
      temp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 100));
      subpanel.add(temp, BorderLayout.CENTER);

      panel.add(subpanel, BorderLayout.NORTH);

      JPanel controlPanel = new JPanel(new FlowLayout());
      controlPanel.add(new JButton(this.activateDialogAction)); // ok
      // Exit when the feature is not ok, otherwise Cancel, which also clears contentComponent.
      controlPanel.add(new JButton((!licenseSpace.isOk(this.getFeatureName()) ? this.exitAction : this.cancelAction)));

      panel.add(controlPanel, BorderLayout.SOUTH);
      return panel;
   }

   /**
    * Reads the error code, the four brand trial guide URLs and the machine id up front. Throws
    * RuntimeException unless the brand supplies exactly four resources, in the order resources,
    * help, store, email, and throws IllegalStateException for a null language pack, which is
    * checked only after the other fields are set.
    */
   public TrialGuideHandler(AppContext parent, ClientLanguagePack languagePack, LicenseSpace licenseSpace) {
      this.parent = parent;
      this.languagePack = languagePack;
      this.licenseSpace = licenseSpace;

      this.errorCode = licenseSpace.getErrorCode(this.getFeatureName());
      if (Branding.getBrand().getTrialGuideResources() == null ||
            Branding.getBrand().getTrialGuideResources().length != 4) {
         throw new RuntimeException("[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
      }
      this.resourcesUrl = Branding.getBrand().getTrialGuideResources()[0];
      this.helpUrl = Branding.getBrand().getTrialGuideResources()[1];
      this.storeUrl = Branding.getBrand().getTrialGuideResources()[2];
      this.emailUrl = Branding.getBrand().getTrialGuideResources()[3];
      this.machineId = this.licenseSpace.getMachineID();

      if (this.languagePack == null)
         throw new IllegalStateException();
   }

   /**
    * Recomputed from the brand on every call rather than cached.
    */
   final String getFeatureName() {
      return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
   }

   /**
    * Acts only on ACTIVATED events. Any https link copies the machine id to the clipboard, with
    * this handler as owner, whatever the link points to; every other link is opened through
    * HelpDialogs using the href text from the event description.
    */
   public void hyperlinkUpdate(HyperlinkEvent he) {
      if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         if ("https".equals(he.getURL().getProtocol())) {
            StringSelection stringSelection = new StringSelection(this.machineId);
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, this);
         } else {
            HelpDialogs.openLink(null, he.getDescription().toString());
         }
      }

   }

   /**
    * Losing clipboard ownership needs no handling.
    */
   public void lostOwnership(Clipboard clip, Transferable trans) {
   }
}
