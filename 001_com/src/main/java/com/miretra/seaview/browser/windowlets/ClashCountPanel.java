package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.widgets.actions.LinkLabel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class providing common functionality for panels that display
 * information about clashes in a model - their presence and their
 * number.
 */
public abstract class ClashCountPanel extends JPanel implements ProjectLifecycleListener, ActionListener {

    protected final BrowserController controller;

    private final LinkLabel countField;
    private final JLabel clashLabel;


    /**
     * getLabelText() is called here, before any subclass constructor body runs, so implementations
     * must not rely on subclass instance fields.
     */
    public ClashCountPanel(BrowserController controller) {

        clashLabel = new JLabel();

        this.controller = controller;

        JLabel leftLabel = new JLabel(getLabelText() + ":");
        countField = new LinkLabel("");
        countField.addActionListener(this);

        setLayout(new FlowLayout(FlowLayout.LEFT));

        add(leftLabel);
        add(countField);
        add(clashLabel);

        controller.addLifecycleListener(this);
        // Starts in the reset state: "-" in a disabled link and an empty clash note.
        onHiViewOpened(null);
    }

    /**
     * Returns the label that will be displayed on the left
     * of the count field.
     */
    public abstract String getLabelText();

    /**
     * Returns the number of clashes to be displayed for the
     * supplied repository node
     */
    public abstract int countClashes(XBaseModel node);

    /**
     * This will be called when the user clicks on the link to act on the clash
     */
    protected abstract void performAction(XBaseModel node);

    /**
     * Nothing to do when a project is loaded
     */
    @Override
    public void onProjectLoaded(com.miretra.seaview.ModelHolder hvModelHolder) {
        // do nothing
    }

    /**
     * When a project is unloaded, update the count
     */
    @Override
    public void onProjectUnloaded(com.miretra.seaview.ModelHolder hvModelHolder) {
        XBaseModel model = hvModelHolder.getModel();
        // model may be null here, as the check below allows, so countClashes must accept a null
        // node.
        int clashCount = countClashes(model);

        // Formatted for the default locale, e.g. 12345 shows as "12,345" in an English locale.
        countField.setCaption(NumberFormat.getIntegerInstance().format(clashCount));

        // The link is clickable only when there is at least one clash.
        countField.setActive(clashCount > 0);
        countField.setVisible(true);

        // The note depends on pending nodes, independently of the count shown.
        if (model != null && model.getTransformations().size() > 0) {
            clashLabel.setText("(contains clashes)");
        } else
            clashLabel.setText("");


    }

    // unimplemented

    @Override
    public void onProjectUpdated(com.miretra.seaview.ModelHolder hvModelHolder, com.miretra.seaview.DepotEntry depotEntry) {
    }

    @Override
    public void onProjectSaved(com.miretra.seaview.ModelHolder hvModelHolder) {
    }

    @Override
    public void onHiViewClosed(com.miretra.seaview.ModelHolder hvModelHolder) {
        // do nothing
    }

    /**
     * Don't respond to broadcasts
     */
    @Override
    public void onBroadcast(com.miretra.widgets.frames.PerspectiveFrame hvFrame) {
    }

    /**
     * Resets the clash count display
     */
    @Override
    public void onHiViewOpened(com.miretra.seaview.ModelHolder hvModelHolder) {

        countField.setCaption("-");
        countField.setActive(false);

        clashLabel.setText("");

    }

    @Override
    public void onHiViewRefactored(com.miretra.seaview.ModelHolder hvModelHolder) {
        // A refactor resets the display exactly as opening a view does.
        onHiViewOpened(hvModelHolder);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Clicks do nothing while no model is loaded.
        XBaseModel model = controller.getCurrentModel() == null ? null : controller.getCurrentModel().getModel();

        if (model != null)
            performAction(model);
    }

}
