/*
 * Base for the configurator's actions: each one keeps its enabled state in step with the panel by
 * re-evaluating canApply on every panel change event.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;

public abstract class ConfigAction extends BoundActionHandler implements ChangeListener {

    protected final ConfigPanel panel;
    protected final MetricsConfig config;
    protected final ConfigTable table;

    protected final MessageDialogs messenger = new MessageDialogs("XS Configurator", null);

    public ConfigAction(HandledAction har, ConfigPanel panel) {
        super(har);
        this.panel = panel;
        this.config = panel.config;
        this.table = panel.table;

        panel.addChangeListener(this);

        // canApply runs here, before any subclass field initializers, so implementations may rely
        // only on the fields assigned above.
        setEnabledState(canApply());

    }

    public void stateChanged(ChangeEvent e) {
        // value may have changed
        setEnabledState(canApply());

    }

    protected abstract boolean canApply();

}
