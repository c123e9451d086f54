package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.actions.ConfigAction;
import com.miretra.widgets.actions.ToggleActionBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the XS configurations in a combo and the selected one in a table,
 * which can be toggled into editable mode.
 */
public class ConfigPanel extends JPanel {

    final MetricsConfig config;

    final ConfigTable editor;

    /**
     * All the configurations in the config.
     */
    private final JComboBox combo;

    private final List changeListeners = new ArrayList();

    /**
     * Keeps the combo in sync with the configurations.
     */
    private final ComboListener selectionListener;

    /**
     * Builds the table and the combo used to select a configuration.
     */
    public ConfigPanel( Component parent, MetricsConfig config) {

        super(new BorderLayout());

        this.config = config;

        // The table starts in read-only mode, with no checkbox column.
        this.editor = new ConfigTable(parent, this, false);

        this.combo = new JComboBox();

        JPanel north = new JPanel(new BorderLayout());

        JPanel p = new JPanel(new FlowLayout());
        p.add(new JLabel("Predefined:"));
        p.add(combo);

        north.add(p, BorderLayout.EAST);

        add(editor.getScrollPane(), BorderLayout.CENTER);
        add(north, BorderLayout.SOUTH);

        // A no-op listener is registered first, so it comes before the combo listener.
        addChangeListener(new NoOpListener());

        // Created last because it fills the combo and registers itself as a change listener.
        this.selectionListener = new ComboListener();
    }

    public void refreshCombo() {
        selectionListener.refreshModel();
    }

    /**
     * Sets the selected configuration in the combo.
     */
    public void selectConfig(XSConfiguration c) {
        combo.setSelectedItem(c);
    }


    public XSConfiguration getSelectedConfig() {
        return editor.getConfiguration();
    }


    /**
     * A toggle action which controls whether or not the table is editable.
     * Change events are fired to listeners.
     */
    public ToggleActionBase createToggleAction() {
        ToggleActionBase a = new ToggleAction();
        return a;
    }


    public ConfigAction createSaveAction(ActionHost host) {
        return new SaveConfigAction(host, this);
    }


    public ConfigAction createDeleteAction(ActionHost host) {
        return new DeleteConfigAction(host, this);
    }


    /**
     * Whether the table is editable.
     */
    public boolean isEditing() {
        return editor.isEditable();
    }


    /**
     * The configuration that is being edited.
     */
    public XSConfiguration getEditedConfig() {
        return editor.getConfiguration();
    }


    /**
     * Listeners will be notified of things like deleted, edited, selected,
     * modified configurations.
     */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }


    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }


    /**
     * Notifies all in one go.
     */
    void fireChange(ConfigEvent evt) {
        // Listeners run in the order they were added, on the caller's thread.
        for (int i = 0; i < changeListeners.size(); i++) {
            ChangeListener l = (ChangeListener) changeListeners.get(i);
            l.stateChanged(evt);
        }
    }


    // ////////////////////////////////////////////////////////////////////////
    // Implementation
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Handles selection events and keeps configurations synchronized.
     */
    private class ComboListener implements ActionListener, ChangeListener {


        ComboListener() {
            refreshModel();

            combo.addActionListener(this);

            addChangeListener(this);
        }


        public void actionPerformed(ActionEvent e) {

            // reset all hidden flags!
            for (int i = 0; i < config.getConfigCount(); i++)
                config.getConfig(i).hidden = false;

            XSConfiguration s = (XSConfiguration) combo.getSelectedItem();

            editor.setConfiguration(s);

            // 0: selected
            fireChange(new ConfigEvent(ConfigPanel.this, s, 0));
        }


        /**
         * Notifies us of the effects of an internal editing change.
         */
        public void stateChanged(ChangeEvent e) {

            ConfigEvent evt = (ConfigEvent) e;

            XSConfiguration s = evt.getConfiguration();

            // An event without a configuration, or with an unknown name, gets a new throwaway
            // configuration that isn't in the list, so the flags below have no visible effect.
            XSConfiguration sink = s == null ? null : config.findConfig(s.getName());

            if (sink == null)
                sink = new XSConfiguration(config);

            if (evt.getKind() == 1) {
                // changed
                sink.hidden = true;
            } else if (evt.getKind() == 2) {
                // saved
                sink.hidden = false;
                // Rebuilding the model also resets every hidden flag.
                refreshModel();

                // The listener is removed while selecting so the save doesn't trigger a new
                // selection that copies the configuration back into the table.
                combo.removeActionListener(this);
                selectConfig(s);
                combo.addActionListener(this);
            } else if (evt.getKind() == 3) {
                // deleted
                refreshModel();
                // After a delete the first configuration is selected, which fires actionPerformed;
                // with no configurations left, getConfig(0) throws.
                selectConfig(config.getConfig(0));

            }

            combo.repaint();
        }


        private void refreshModel() {
            Vector configs = new Vector();

            for (int i = 0; i < config.getConfigCount(); i++) {
                XSConfiguration c = config.getConfig(i);
                // Every hidden flag is cleared when the list is rebuilt.
                c.hidden = false;
                configs.add(c);
            }
            combo.setModel(new DefaultComboBoxModel(configs));
        }

    }


    private class NoOpListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // nothing to do
        }

    }


    private class ToggleAction extends ToggleActionBase {


        @Override
        public void performToggle(Action act, boolean selected) {
            // The table is switched first so listeners see the new mode when the event arrives.
            editor.setEditable(selected);

            // 4: editing started, 5: editing ended
            int kind = selected
                    ? 4 : 5;

            fireChange(new ConfigEvent(ConfigPanel.this, editor.getConfiguration(), kind));
        }
    }


}
