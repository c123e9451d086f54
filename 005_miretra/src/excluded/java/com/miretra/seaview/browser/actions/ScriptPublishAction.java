/*
 * Menu action that opens a wizard dialog for running a publish script, but only when the browser
 * has publishing enabled. The dialog subclass releases the panel's loaded script when the dialog
 * is hidden. It passes 0 to the Refreshable base.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.wizard.WizardDialog;

import javax.swing.JFrame;

/**
 * Script publish menu item.
 */
public class ScriptPublishAction extends Refreshable {

    public ScriptPublishAction(ProjectBrowser browser, ActionItem action) {
        super(browser, action, 0);
    }

    
    @Override
    protected void perform() {
        
        if (browser.isPublishingEnabled()) {
            ScriptPublishPanel panel = new ScriptPublishPanel(browser);
            
            // The panel ignores its params in enterPage and commitPage, so null is passed.
            new ScriptPublishDialog(browser.getApp().getFrame(), panel).showDialog(null);    
        }

    }
    
    /**
     * Holds the panel so that hiding the dialog can free the script file the panel loaded.
     */
    private class ScriptPublishDialog extends WizardDialog {

        private ScriptPublishPanel panel;
        
        public ScriptPublishDialog(JFrame frame, ScriptPublishPanel panel) {
            super(frame, panel);
            this.panel = panel;
        }

        @Override
        public void setVisible(boolean b) {
            super.setVisible(b);
            // On hide, the inherited cleanUp runs first. Then the panel's script is released and
            // the reference dropped, so the loader does not outlive the dialog.
            if (!b) {
                cleanUp();                
                panel.releaseScript();
                panel = null;
            }
        }

    }

}
