/*
 * Dialog for the updates panel that keeps the "check on startup" checkbox in step with the
 * check-for-updates options. Showing it loads the stored value, which defaults to true, and hiding
 * it stores the checkbox state back. Close keys are installed at construction.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.properties.Options;

import java.awt.Frame;

import javax.swing.JDialog;

class UpdatesDialog extends JDialog {

    final UpdatesPanel owner;


    public UpdatesDialog(UpdatesPanel owner, Frame frame, boolean modal) {

        super(frame, null, modal);
        this.owner = owner;

        com.miretra.widgets.DialogPositioner.installCloseKeys(this);

    }

    @Override
    public void setVisible(boolean visible) {

        Options options = owner.owner.getOptions().getOptions("check-for-updates");

        if (visible) {
            owner.checkOnStartupBox.setSelected(
                    options.getBoolean("check-on-startup", true));
        } else {
            options.setBoolean("check-on-startup",
                    owner.checkOnStartupBox.isSelected());
        }

        super.setVisible(visible);
    }
}
