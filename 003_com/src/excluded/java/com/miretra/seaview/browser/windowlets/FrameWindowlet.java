/*
 * Shows help topics in a separate frame that is created lazily on first use. showHelp loads the
 * topic into the frame and marks the window showing, and setActionVisible turns the frame's
 * visibility on or off. Closing the frame does not dispose it; the window listener calls
 * setShowing(false), and the same frame is reused on the next call.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.HelpDisplay;
import com.miretra.seaview.browser.ToggleableWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.WindowConstants;

public class FrameWindowlet extends ToggleableWindow implements HelpDisplay {

    private HelpFrame windowFrame = null;

    public FrameWindowlet(com.miretra.seaview.browser.BrowserContext browserContext) {
        super(browserContext);
    }

    @Override
    public void setActionVisible(Action action, boolean vis) {
        getFrame().setVisible(vis);
    }

    public void showHelp(String topic) {
        getFrame().showTopic(topic);
        setShowing(true);
    }

    private HelpFrame getFrame() {

        if (windowFrame == null) {
            windowFrame = new HelpFrame(browserContext);

            windowFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            windowFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    setShowing(false);
                }
            });

        }

        return windowFrame;
    }

}
