/*
 * Appends one log message to the publishing dialog's list, then scrolls so the newest row, at
 * index size minus one, stays visible.
 */
package com.miretra.seaview.pages.publish;

        class LogLineUpdate implements Runnable {

            final PublishJob2 owner;
            private final String msg;

            LogLineUpdate(PublishJob2 parent, String msg) {
                this.owner = parent;
                this.msg = msg;
            }
            
            
            public void run() {
                owner.listModel.addElement(msg);
                owner.list.ensureIndexIsVisible(owner.listModel.size() - 1);
            }
        }
