/*
 * Decides what closing the publishing dialog does. While the job is marked running, the user must
 * confirm, and a refusal leaves the dialog open. Otherwise, or after confirming, the dialog is
 * disposed.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.widgets.dialogs.MessageDialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

        class PublishWindowListener extends WindowAdapter {

            final PublishJob2 owner;

            PublishWindowListener(PublishJob2 parent) {
                this.owner = parent;
            }

            
            public void windowClosing(WindowEvent e) {
                if (owner.running) {
                    MessageDialogs md = new MessageDialogs();
                    md.setTitle("Publishing script...");
                    if (!md.confirm("Stop publishing?"))
                        return;
                }

                owner.dialog.dispose();
            }
        }
