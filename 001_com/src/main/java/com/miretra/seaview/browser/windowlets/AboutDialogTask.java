/*
 * Builds and shows the modal About dialog from a cancellable worker thread, drawing the frame,
 * product info, language pack and every tab's content from the owning AboutLicensePanel. execute
 * sizes and places the dialog, then fills a tabbed pane with About, Contact Us, an optional
 * Licensed Flavors tab, Acknowledgements, the EULA and Error logs, and finally shows it; because
 * the dialog is modal, setVisible waits until it is closed.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.DialogPositioner;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

class AboutDialogTask extends com.miretra.util.thread.CancellableThread {

   final AboutLicensePanel owner;

   AboutDialogTask(AboutLicensePanel aboutLicensePanel) {
      super();

      this.owner = aboutLicensePanel;
   }

   @Override
   public void execute() {
      JDialog aboutDialog = new JDialog(this.owner.context.getFrame(), true);

      aboutDialog.setTitle("About " + this.owner.context.getProductInfo().getName());
      aboutDialog.setResizable(false);
      // The dialog is fixed at 520 by 500 pixels and cannot be resized, so tab content has to fit
      // or scroll.
      aboutDialog.setSize(520, 500);
      aboutDialog.setLocationRelativeTo(this.owner.context.getFrame());
      aboutDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      aboutDialog.addWindowListener(new HideOnCloseAdapter(this, aboutDialog));
      // This runs after setLocationRelativeTo, so the position it sets replaces the one relative
      // to the frame.
      DialogPositioner.centreOnScreen(aboutDialog);

      JTabbedPane tabPane = new JTabbedPane();
      tabPane.putClientProperty("Quaqua.TabbedPane.contentBorderPainted", Boolean.FALSE);
      tabPane.setBackground(Color.white);
      tabPane.setOpaque(true);

      tabPane.add("About", this.owner.styleTabbedChild(this.owner.createAboutPanel()));
      tabPane.setFocusable(false);
      tabPane.add("Contact Us", this.owner.styleTabbedChild(this.owner.createSupportPanel()));
      // The flavors tab is added only when the language pack supplies a component, and that
      // component is wrapped in a scroll pane.
      if (this.owner.languagePack.getFlavorsComponent() != null) {
         tabPane.add("Licensed Flavors", this.owner.styleTabbedChild(new JScrollPane(this.owner.languagePack.getFlavorsComponent())));
      }
      tabPane.add("Acknowledgements", this.owner.styleTabbedChild(this.owner.createCreditsPanel()));

      tabPane.add(this.owner.eulaTitle, this.owner.styleTabbedChild(this.owner.createEulaPanel()));

      tabPane.add("Error logs", this.owner.styleTabbedChild(this.owner.createLogPanel()));
      aboutDialog.setContentPane(tabPane);
      aboutDialog.setVisible(true);
   }

}
