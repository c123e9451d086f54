/*
 * Sets a HelpDialog's viewer to one topic when the task runs; a failure is logged at info level
 * with the topic name instead of being thrown.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;

class HelpTopicTask extends CancellableThread {
    final String topic;
    final HelpDialog owner;
    
    HelpTopicTask(HelpDialog owner, String topic) {
        super();
        this.owner=owner;
        this.topic = topic;
    }

    @Override
    public void execute() {
        try {
            owner.helpViewer.setCurrentID(topic);
        } catch (Exception e) {
            HeadwayLogger.info("Error showing help topic for "+topic);
        }
    }
}
