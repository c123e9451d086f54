/*
 * Action listener behind the settings panel's "what's this?" link. It opens the brand's plugin
 * help URL through StateRestoreHandler.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.java.StateRestoreHandler;
import com.miretra.brands.Branding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpLinkListener implements ActionListener {
   final ArchitectureSettingsPanel panel;

   HelpLinkListener(ArchitectureSettingsPanel panel) {
      this.panel = panel;
   }

   /**
    * Invoked when an action occurs.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      // The URL is read from the current brand at click time. The panel adds this listener only
      // when that URL was non-null while the panel was being built.
      StateRestoreHandler.openHelpUrl(
            Branding.getBrand().getPluginHelpURL());
   }
}
