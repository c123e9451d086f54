/*
 * Shows help topics in a dialog that follows the selected view. When a view is selected, its name
 * becomes the topic shown, and making the dialog visible shows that topic again. Topic changes run
 * on the event thread; from any other thread the caller waits on a posted task. The other view
 * events are ignored.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.WindowletListener;

import javax.help.JHelpContentViewer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

@Deprecated
public class HelpDialog extends JDialog implements WindowletListener {
    
    JHelpContentViewer helpViewer;

    private HelpTopicProvider controller;
    
    @Override
    public void onViewDeselected(HelpTopicProvider controller) {
    }
    
    @Override
    public void onViewRemoved(HelpTopicProvider controller) {
    }
    
    @Override
    public void onViewChanged(HelpTopicProvider controller, HiNode node, int status) {
    }
    @Override
    public void onViewSelected(HelpTopicProvider hp) {
        controller = hp;
        
        showTopic(controller.getName());
    }
    
    
    @Override
    public void setVisible(boolean aFlag) {
        if (controller!=null){
            showTopic(controller.getName());
        }
        super.setVisible(aFlag);
    }

    /**
     * A failure setting the topic is logged, not thrown; off the event thread the call blocks
     * until the posted task has run.
     */
    public void showTopic(final String topicName) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                helpViewer.setCurrentID(topicName);
            } catch (Exception e) {
                HeadwayLogger.logStackTrace(e);
            }
            
        } else {
            showTopicLater(topicName);
        }
    }

    private void showTopicLater(final String topicName) {
        try {
            SwingUtilities.invokeAndWait(new HelpTopicTask(this, topicName));
        } catch (Exception e) {
            // An interruption or a failure in the task only logs a warning.
            HeadwayLogger.warning(e.getMessage());
        }
    }
}
