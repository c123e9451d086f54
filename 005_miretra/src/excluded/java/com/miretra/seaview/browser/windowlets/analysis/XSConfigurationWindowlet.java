/*
 * Hosts a ConfigEditor over the project's metrics configuration as a windowlet, turns the editor's
 * config events into actions, and persists which configuration set was last selected. Edits reach
 * the rest of the browser through applyConfiguration, which stores a metric threshold as an
 * application property and broadcasts it in a navigation event without scope or selection. While
 * the editor is in edit mode, changes are only flagged in applyPending and are applied later,
 * either by the apply action or by a type 5 event. Save events write the whole configuration to
 * disk, and failures there are reported rather than thrown.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricThreshold;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.metrics.config.ConfigAction;
import com.miretra.seaview.metrics.config.ConfigEditor;
import com.miretra.seaview.metrics.config.ConfigEvent;
import com.miretra.seaview.metrics.config.ConfigSet;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.state.Persistent;
import com.miretra.util.state.StateStore;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ManagedAction;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.menus.MenuSeparator;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class XSConfigurationWindowlet extends AbstractWindowlet implements ChangeListener, Persistent {

    private final MetricsConfiguration metricsConfig;
    private final ConfigEditor configEditor;
    /**
     * Set when a change arrives during edit mode; every applyConfiguration call clears it, so a
     * deferred change is applied at most once.
     */
    private boolean applyPending = false;

    public XSConfigurationWindowlet(RegionalController host, Element rstl) throws Exception {

        super(host, rstl);

        this.metricsConfig = browser.getProject().getMetricsConfiguration();
        // The windowlet cannot work without configuration data, so construction fails here rather
        // than leaving the editor with a null model.
        if (metricsConfig == null) throw new IllegalStateException("Metrics configuration data not available!");
        this.configEditor = new ConfigEditor(host.getBrowser().getApplication().getFrame(), metricsConfig);

        // From here on every change the editor pushes arrives in stateChanged and is dispatched by
        // event type.
        configEditor.addConfigListener(this);

        ManagedAction toggleEditMode = browser.getApplication().getActionFactory().createAction("Edit mode"),
                applyConfig = browser.getApplication().getActionFactory().createAction("Apply this configuration now"),
                saveThis = browser.getApplication().getActionFactory().createAction("Save this configuration as..."),
                deleteThis = browser.getApplication().getActionFactory().createAction("Delete this configuration");

        // The edit-mode toggle reuses the editor's own action and is shown below as a check box
        // item; save-as and delete handlers are also built by the editor.
        toggleEditMode.setHandler(configEditor.getEditModeAction());
        applyConfig.setHandler(new ApplyConfigAction(applyConfig));
        saveThis.setHandler(configEditor.createSaveAsAction(saveThis));
        deleteThis.setHandler(configEditor.createDeleteAction(deleteThis));

        JMenu change = getMenu("Change");
        change.add(new JCheckBoxMenuItem(toggleEditMode));
        // Apply is bound to F5 combined with the platform's menu shortcut modifier.
        change.add(applyConfig).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        change.add(saveThis);
        change.add(deleteThis);

        // Help button with an icon and no label text; it opens this windowlet's help topic through
        // the project's help manager.
        ManagedAction help = browser.getApplication().getActionFactory().createAction("", "help_contents.gif", "What is XS and how is it measured?");
        help.setHandler(new BaseAction() {
            @Override
            public void perform(Action context) {
                browser.getProject().getHelpManager().showHelp(getHelpTopic());
            }
        });
        toolbar.add(help);

        // The editor starts on the first configuration set; restore can later switch it to the set
        // saved by name.
        configEditor.setConfigSet(metricsConfig.getSet(0));
        popupMenu.addItem(new MenuSeparator());
    }

    private void addRadioItem(JMenu parent, RadioGroup group, Object prop, String label) {
        JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(label);
        parent.add(radioButton);
        group.addButton(radioButton, prop);
    }

    public Component getContent() {
        return configEditor;
    }

    public String getDefaultTitle() {
        return "XS Configuration";
    }

    @Override
    public HighlightSelection getHiSelection() {
        return null;
    }

    @Override
    protected void modelTreeChanged(ItemTree modelTree) {
        // ignore
    }

    @Override
    protected void modelTreeRefreshed(ItemTree modelTree) {
        // ignore
    }

    public void navigated(NavigationEvent event) {
        // no action
    }

    public void connectionChanged(OpenSourceRepository conn) {
        refresh();
    }

    /**
     * configEditor 'pushes' ConfigEvents to the registered listeners
     */
    public void stateChanged(ChangeEvent ce) {
        // Other ChangeEvents are ignored; only ConfigEvents carry a type to dispatch on.
        if (ce instanceof ConfigEvent) {
            ConfigEvent configEvent = (ConfigEvent) ce;
            handleConfigEvent(configEvent);
        } // if

    }

    private void handleConfigEvent(ConfigEvent e) {
        // Types 0, 1 and 3 apply the configuration or defer it, 2 writes the file, 4 only
        // retitles, and 5 retitles and then applies any deferred change; other types are only
        // logged.
        switch (e.getType()) {
            case 0:
            case 1:
            case 3:
                applyOrDefer();
                break;
            case 4:
                updateTitle();
                break;
            case 2:
                saveConfigToDisk();
                break;
            case 5:
                updateTitle();
                // Applies only if a change was deferred earlier, so a type 5 event with nothing
                // pending leaves the broadcast threshold as it was.
                if (applyPending) applyConfiguration();
                break;
            default:
                HeadwayLogger.info("Unhandled config event " + e.getType());
                break;
        } // switch

    }

    private void applyOrDefer() {
        // In edit mode changes accumulate without being broadcast; outside it each change is
        // applied at once.
        if (configEditor.isEditMode()) {
            applyPending = true;
        } else {
            applyConfiguration();
        } // if
    }

    private void updateTitle() {
        // For example the title becomes "XS Configuration (Edit mode)" while editing and plain "XS
        // Configuration" otherwise.
        StringBuffer title = new StringBuffer(getDefaultTitle());
        if (configEditor.isEditMode()) title.append(" (Edit mode)");

        super.setTitle(title.toString());
    }

    /**
     * Menu action that applies deferred edits on demand, bound to the F5 shortcut.
     */
    private class ApplyConfigAction extends ConfigAction {
        ApplyConfigAction(ManagedAction action) {
            super(action, XSConfigurationWindowlet.this.configEditor);
        }

        @Override
        public boolean isPerformable() {
            // Enabled only while editing and only when the editor's view holds at least one entry;
            // editor and view are supplied by ConfigAction.
            return editor.isEditMode()
                    && view.getContents().getCount() > 0;
        }

        @Override
        public void perform(Action context) {
            applyConfiguration();
        }
    }

    /**
     * Stores the threshold of the edited configuration and broadcasts it.
     */
    private void applyConfiguration() {
        applyPending = false;
        // The threshold carries only the edited configuration's metric, always with a value of
        // 0.0.
        Metric metric = configEditor.getEditedConfig().getMetric();
        MetricThreshold threshold =
                new MetricThreshold(metric, 0.0);
        // The property key is fixed, so any reader of "xs-threshold-metric" sees the latest
        // threshold; the broadcast that follows matches the scope-less branch of
        // XSDistributionWindowlet.getEventToBroadcast, which takes such a threshold supplement as
        // its new metric.
        browser.getApplication().setProperty("xs-threshold-metric", threshold);
        // resend model root with new threshold
        navigator.broadcast(new NavigationEvent(this, null, null, threshold));
    }

    private void saveConfigToDisk() {
        // Any exception while writing is passed to the application's error reporter and not
        // rethrown, so event handling continues.
        try {
            metricsConfig.save();
        } catch (Exception e) {
            browser.getApplication().getErrorReporter().
                    reportError("Error saving metrics configuration file to disk", e);
        } // try
    }

    private void refresh() {
    }

    /**
     * Saves the name of the current configuration.
     */
    public void save(StateStore sis) {
        // Only the set's name is stored, so restore has to look the set up again by name.
        sis.getSection("xs-configurator").put("current-config", configEditor.getConfigSet().getName());
    }

    /**
     * Restores the configuration whose name was saved.
     */
    public void restore(StateStore sis) {
        String userConfig;
        // Without a saved name nothing changes and the editor keeps the first set chosen in the
        // constructor.
        if ((userConfig = sis.getSection("xs-configurator").get("current-config")) != null) {
            // find corresponding config
            for (int i = 0; i < metricsConfig.getSetCount(); i++) {
                ConfigSet config = metricsConfig.getSet(i);
                // The first set with a matching name wins; if none matches, the loop ends and the
                // current set stays selected.
                if (userConfig.equals(config.getName())) {
                    // got it
                    configEditor.setConfigSet(config);
                    return;
                } // if
            } // for
        } // if
    }

}
