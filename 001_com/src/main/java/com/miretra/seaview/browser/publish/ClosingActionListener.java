/*
 * Wraps another ActionListener so an action from the options panel first marks the owner's dialog
 * as not cancelled and hides it, then forwards the same event.
 */
package com.miretra.seaview.browser.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the current dialog, then calls the next <code>ActionListener</code> in the
 * chain.
 */
class ClosingActionListener implements ActionListener {
    final ActionListener listener;
    final PublishOptionsPanel owner;
    
    ClosingActionListener(PublishOptionsPanel owner, ActionListener listenerToCall) {
        this.owner = owner;
        this.listener = listenerToCall;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.dialog.setCancelled(false);
        owner.dialog.setVisible(false);
        // The wrapped listener runs only after the dialog has been hidden.
        listener.actionPerformed(e);
        
    }
}
