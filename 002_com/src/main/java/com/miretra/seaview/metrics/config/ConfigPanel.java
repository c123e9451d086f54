/*
 * Assembles the configurator: a scrollable ConfigTable in the centre and a 'Predefined:' preset
 * combo at the bottom right, tied together by a list of change listeners. Table edits, saves,
 * deletes and mode toggles all report through fireChange, which notifies listeners in registration
 * order; the combo listener and any actions made by the create methods register themselves in
 * their constructors.
 */
package com.miretra.seaview.metrics.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;

/**
 * Contains the table and maintains state between the cells.
 */
public class ConfigPanel extends JPanel {

    final MetricsConfig config;

    final ConfigTable table;

    final JComboBox presets;

    private final List listeners = new ArrayList();
    private final ComboListener comboListener;

    public ConfigPanel(Component parentComponent, MetricsConfig config) {
        super(new BorderLayout());
        this.config = config;

        // The table starts read-only; ToggleListener switches it into edit mode.
        table = new ConfigTable(parentComponent, this, false);

        presets = new JComboBox();

        JPanel predefs = new JPanel(new BorderLayout());
        JPanel tablePanel = new JPanel(new FlowLayout());
        tablePanel.add(new JLabel("Predefined:"));
        tablePanel.add(presets);
        predefs.add(tablePanel, BorderLayout.EAST);

        add(table.getScrollPane(), BorderLayout.CENTER);
        add(predefs, BorderLayout.SOUTH);

        addChangeListener(new NoOpChangeListener(this));

        // Created last because its constructor fills the combo from config and attaches itself to
        // presets, both of which must already exist.
        comboListener = new ComboListener(this);
    }

    public void selectConfiguration(XSConfiguration configuration) {
        presets.setSelectedItem(configuration);
    }

    public XSConfiguration getConfiguration() {
        return table.getConfiguration();
    }

    public SelectableHandler createToggleAction() {
        return new ToggleListener(this);
    }

    public BoundActionHandler createSaveAction(HandledAction har) {
        return new SaveAction(har, this);
    }

    public BoundActionHandler createDeleteAction(HandledAction har) {
        return new DeleteAction(har, this);
    }

    public boolean isEditable() {
        return table.isEditable();
    }

    /**
     * Returns the table's working copy, not the stored preset, so unsaved edits are included.
     */
    public XSConfiguration getSelectedConfiguration() {
        return table.getConfiguration();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The size is re-read on each pass, so a listener added during dispatch is also notified in
     * the same call.
     */
    void fireChange(ConfigEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ChangeListener element = (ChangeListener) listeners.get(i);
            element.stateChanged(event);
        }
    }

}
