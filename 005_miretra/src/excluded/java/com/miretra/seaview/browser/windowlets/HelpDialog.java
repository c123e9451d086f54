/*
 * A non-modal context-help window that follows the toolbar's current source selection. The
 * constructor registers the dialog as a source viewer with the browser's toolbar handler, so later
 * showSource calls record the selection and switch the content viewer to its help id. setVisible
 * re-applies the last id before showing. showHelpTopic always updates the viewer on the Swing
 * event thread, and when called from another thread it blocks the caller through invokeAndWait.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerApi;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.HelpFactory;

import java.awt.Dimension;

import javax.help.JHelpContentViewer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class HelpDialog extends JDialog implements SourceViewerApi {

    private final ProjectBrowser helpHost;
    private JHelpContentViewer viewer = null;

    private SourceSelection helpTarget = null;

    public HelpDialog(ProjectBrowser helpHost) {
        super(helpHost.getApp().getFrame(), "Context Help");

        this.helpHost = helpHost;

        setSize(new Dimension(600, 600));
        setLocationRelativeTo(helpHost.getApp().getFrame());

        viewer = new HelpFactory().createContentViewer();
        getContentPane().add(viewer);

        helpHost.getToolbarHandler().addSourceViewer(this);

        // Exceptions from showing the first selection, such as a null selection, are ignored so
        // construction still succeeds.
        try {
            showSource(helpHost.getToolbarHandler().getCurrentSelection());
        }
        catch (Exception e) {
        }
    }

    public void showSource(SourceSelection targetSelection) {

        this.helpTarget = targetSelection;

        showHelpTopic(helpTarget.getHelpId());
    }

    @Override
    public void setVisible(boolean visible) {

        // helpTarget is null until showSource has recorded a selection, and then only the
        // visibility changes.
        if (helpTarget != null)
            showHelpTopic(helpTarget.getHelpId());

        super.setVisible(visible);
    }

    public void showHelpTopic(final String topicId) {

        if (SwingUtilities.isEventDispatchThread()) {
            viewer.setCurrentID(topicId);
        }
        else {
            showHelpTopicOnEdt(topicId);
        }
    }

    /**
     * invokeAndWait blocks until the event thread has set the topic. A failing setCurrentID is
     * logged at info inside, and interruption or invocation errors are logged as warnings here.
     */
    private void showHelpTopicOnEdt(final String topicId) {
        try {

            SwingUtilities.invokeAndWait(new CancellableThread() {

                @Override
                public void execute() {

                    try {
                        viewer.setCurrentID(topicId);
                    }
                    catch (Exception ex) {
                        HeadwayLogger.info("Error showing help topic for " + topicId);
                    }
                }
            });
        }
        catch (Exception e) {
            HeadwayLogger.warning(e.getMessage());
        }
    }

    /**
     * The help window ignores the selection, clearing and position callbacks.
     */
    public void showSelection(SourceSelection selection) {
    }

    public void clearSource(SourceSelection selection) {

    }

    public void showSourceAt(SourceSelection selection, Item modelItem,
            int line) {

    }

}
