/*
 * Builds the browser's status bar. A status label fills the center, and a slot on the east side
 * shows either an idle windowlet or a Stop button with a progress bar. The task progress
 * controller gets the label, the progress bar, the button and this panel as its job listener. When
 * a job starts, the slot switches to the Stop toolbar; when it finishes, the idle component
 * returns. Every swap goes through the event thread, whichever thread reports the job.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerApi;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.NoOpAction;
import com.miretra.widgets.busy.BusyProgressBar;
import com.miretra.widgets.busy.TaskProgressController;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class StatusBarPanel extends JPanel implements JobListener {

    private final ProjectBrowser browser;

    private final JLabel statusLabel;

    /**
     * When the config has a transformations factory, this is a TransformedItemsWindowlet;
     * otherwise it is an IssuesWindowlet.
     */
    private final StatusWindowlet idleComponent;

    /**
     * A 1 by 1 grid, so the single child fills the whole holder.
     */
    private final JPanel contentHolder;

    /**
     * Holds the Stop button and progress bar, and is shown only while a job is running.
     */
    private final JToolBar toolBar;

    private final HandlerAction stopAction;

    public StatusBarPanel(ProjectBrowser pBrowser) {
        super(new BorderLayout());
        // Must be assigned before StatusLabel is built, because its constructor reads browser.
        browser = pBrowser;

        // build default components
        statusLabel = new StatusLabel();
        // Adds 4-pixel padding around the label text.
        statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // show default status panel
        if (browser.getContext().getConfig().getTransformationsFactory() != null) {
            idleComponent = new TransformedItemsWindowlet(browser);
        } else {
            idleComponent = new IssuesWindowlet(browser);
        }

        // build idle panel..
        contentHolder = new JPanel(new GridLayout(1, 1));
        // Leaves a 3-pixel gap on the right of the east slot.
        contentHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));

        // STOP button and progress bar
        stopAction = pBrowser.getApp().getActionFactory().createAction("Stop", "stop.gif");

        // The Stop action starts out with the NoOpAction instance as its handler.
        stopAction.setHandler(NoOpAction.getInstance());

        toolBar = new JToolBar();
        // The toolbar cannot be dragged out of the status bar.
        toolBar.setFloatable(false);

        BusyProgressBar progressBar = new BusyProgressBar();

        // Built by the application's button factory. The margins are set to zero to keep the
        // status bar compact.
        AbstractButton stopButton = pBrowser.getApp().getButtonFactory().createButton(stopAction);
        stopButton.setMargin(new Insets(0, 0, 0, 0));

        toolBar.add(stopButton);
        toolBar.add(progressBar);

        // do final build
        add(statusLabel, BorderLayout.CENTER);
        add(contentHolder, BorderLayout.EAST);

        // The idle component is shown first, so the slot is never empty before any job runs.
        showComponent(idleComponent);

        // set up job listening
        TaskProgressController progressController = pBrowser.getContext().getTaskProgressController();
        // The controller receives every widget before this panel is registered as the job
        // listener.
        progressController.setStatusLabel(statusLabel);
        progressController.setProgressBar(progressBar);
        progressController.setButton(stopButton);
        progressController.setJobListener(this);
    }

    @Override
    public void jobStarting(Job job) {
        // Replaces the idle component with the Stop toolbar.
        showComponent(toolBar);
    }

    @Override
    public void jobFinished(Job job, boolean cancelled) {
        // Shows the idle component again, whether or not the job was cancelled.
        showComponent(idleComponent);
    }

    /**
     * Empties the holder and adds the given component on the event thread, then revalidates and
     * repaints so the new layout appears.
     */
    private void showComponent(final Component component) {
        SwingThreads.runOnEdt(new Runnable() {
            @Override
            public void run() {
                contentHolder.removeAll();
                contentHolder.add(component);
                contentHolder.revalidate();
                contentHolder.repaint();
            }
        });
    }

    private class StatusLabel extends JLabel implements SourceViewerApi {

        StatusLabel() {
            // A single space as the initial text keeps the label from collapsing to zero height.
            super(" ");

            // listen for source change events
            browser.getToolbarHandler().addSourceListener(this);
        }

        @Override
        public void showSource(SourceSelection pSelection) {
            // Showing a source and clearing it both display the selection's status text.
            clearSource(pSelection);
        }

        @Override
        public void clearSource(SourceSelection pSelection) {
            setText(pSelection.getStatusText());
        }

        /**
         * Selections do not change the label.
         */
        @Override
        public void showSelection(SourceSelection pSelection) {
            // NOOP
        }

        @Override
        public void showSourceAt(SourceSelection pSelection, Item pItem, int pLineNumber) {
            // NOOP
        }

    }

}
