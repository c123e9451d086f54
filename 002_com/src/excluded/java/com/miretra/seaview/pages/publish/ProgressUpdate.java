/*
 * Marks the start of one publish item in the dialog. It sets the title to the running count and
 * appends a depot/label header row to the log list.
 */
package com.miretra.seaview.pages.publish;

        class ProgressUpdate implements Runnable {

            final PublishJob2 owner;
            private final int index;
            private final int total;
            private final ScriptSnapshot snapshot;

            ProgressUpdate(PublishJob2 parent, int index, int total, ScriptSnapshot snapshot) {
                this.owner = parent;
                this.index = index;
                this.total = total;
                this.snapshot = snapshot;
            }
            
            
            public void run() {
                owner.dialog.setTitle("Publishing " + index + " of " + total + "...");
                // A blank row separates items, but none goes before the first header. For example,
                // item 2 of 5 adds " " and then its header.
                if (owner.listModel.size() > 0)
                    owner.listModel.addElement(" ");

                owner.listModel.addElement(snapshot.getDepot().getName() + "/" + snapshot.getLabel());
            }
        }
