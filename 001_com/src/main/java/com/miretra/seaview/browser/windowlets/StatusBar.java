/*
 * Builds the application's bottom bar. The west side holds a label that follows the selected view
 * and a hidden progress panel with a stop button and busy bar. The east side holds a content
 * panel, which in "default" mode gets a dashboard of excluded-item and clash windowlets. The bar
 * registers itself as a job hook, and job start and finish are turned into ShowProgressTask and
 * HideProgressTask runs posted through invokeLater.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.Constants;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.StopHandler;
import com.miretra.widgets.busy.BusyProgressBar;
import com.miretra.widgets.binding.BinderHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel implements JobHook {



    final BrowserController controller;

    private final JLabel statusLabel;

    /**
     * Package-private so SwapContentTask can replace its child.
     */
    final JPanel contentPanel;
    /**
     * Package-private so ShowProgressTask and HideProgressTask can toggle it.
     */
    final JPanel progressPanel;
    private final CommandAction stopAction;


    public StatusBar(BrowserController controller) {
        super(new BorderLayout());
        this.controller = controller;

        JPanel dashboardPanel = null;
        
        if (Constants.getMode().equals("default")) {

            // One row of three cells, holding two or three windowlets depending on the metrics
            // configuration below.
            dashboardPanel = new JPanel(new GridLayout(1,3));
             
            dashboardPanel.add(new ExcludedItemsWindowlet2(controller));

            MetricsConfig metricsConfig = (MetricsConfig)controller.getApplication().getProperty(MetricsConfig.class);

            // The second excluded-items windowlet is added only when a metrics config exists and
            // has at least one configuration.
            if (metricsConfig != null && metricsConfig.configurationCount() > 0) {
                dashboardPanel.add(new ExcludedItemsWindowlet(controller));
            }

            ClashCountPanel issuesPanel;

            // If the project settings list any transformations, TransformedWindowlet is chosen; a
            // null or empty list gives IssuesWindowlet.
            if (controller.getSettings().getProjectSettings().getTransformations() != null
                && !controller.getSettings().getProjectSettings().getTransformations().isEmpty())
                issuesPanel = new TransformedWindowlet(controller);
            else
                issuesPanel = new IssuesWindowlet(controller);
            
            dashboardPanel.add(issuesPanel);

        }

        contentPanel = new JPanel(new GridLayout(1, 1));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));


        // create the progress indicator and the status label


        stopAction = controller.getApplication().getActionFactory().createAction("Stop", "stop.gif");
        // Clicks on the stop button go to the shared StopHandler instance.
        stopAction.setHandler(StopHandler.getInstance());

        progressPanel = new JPanel(new FlowLayout());

        BusyProgressBar progressBar = new BusyProgressBar();
        AbstractButton stopButton = controller.getApplication().getMenuFactory().createIconButton(stopAction);
        stopButton.setMargin(new Insets(0,0,0,0));

        progressPanel.add(stopButton);
        progressPanel.add(progressBar);
        // Hidden until the first job start makes it visible.
        progressPanel.setVisible(false);

        statusLabel = new StatusBarMessageLabel(this);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // compose the gui

        JPanel statusPanel = new JPanel(new GridLayout(1, 2));
        statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        statusPanel.add(statusLabel);
        statusPanel.add(progressPanel);


        add(statusPanel, BorderLayout.WEST);
        add(contentPanel, BorderLayout.EAST);


        // Outside "default" mode no dashboard exists, and the east content panel stays empty.
        if (dashboardPanel != null)
            setContent(dashboardPanel);

        BinderHolder registry = controller.getSettings().getContext();
        registry.register(statusLabel);
        registry.register(progressBar);
        registry.addJobHook(this);
    }


    @Override
    public void onJobStarted(Job j) {

        SwingUtilities.invokeLater(new ShowProgressTask(this));
    }


    @Override
    public void onJobFinished(Job j, boolean finished) {
        SwingUtilities.invokeLater(new HideProgressTask(this));
    }

    /**
     * Called from the constructor; the swap itself runs through SwingInvoker on the event dispatch
     * thread.
     */
    private void setContent(Component c) {
        SwingInvoker.invokeOnEdt(new SwapContentTask(this, c));
    }

}
