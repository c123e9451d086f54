/*
 * Switches the publishing dialog to its finished state once PublishJob2.finish hands this update
 * to EdtUtils.runOnEdt: the normal cursor comes back and the title changes.
 */
package com.miretra.seaview.pages.publish;

import java.awt.Cursor;

import javax.swing.WindowConstants;

        class CompletionUpdate implements Runnable {

            final PublishJob2 owner;

            CompletionUpdate(PublishJob2 parent) {
                this.owner = parent;
            }
            
            
            public void run() {
                owner.dialog.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                // This replaces the DO_NOTHING_ON_CLOSE set while publishing, so the window now
                // closes on its own.
                owner.dialog.setDefaultCloseOperation(
                        WindowConstants.DISPOSE_ON_CLOSE);
                owner.dialog.setTitle("Publishing complete");                
            }
        }
