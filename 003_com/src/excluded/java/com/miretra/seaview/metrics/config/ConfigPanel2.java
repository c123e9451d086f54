package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.ActionDescriptor;
import com.miretra.widgets.actions.BasicAction;
import com.miretra.widgets.ui.Messages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base for the actions bound to a {@link ConfigPanel}; their state is
 * refreshed whenever the panel reports a change.
 */
public abstract class ConfigPanel2 extends BasicAction implements ChangeListener {

  protected final ConfigPanel panel;
  protected final MetricsConfig config;
  protected final ConfigTable table;
  protected final Messages messages = new Messages("XS Configurator", null);

  /**
   * Subclasses must be ready for shouldBeEnabled here, since the constructor calls it before their
   * own fields are set.
   */
  public ConfigPanel2(ActionDescriptor name, ConfigPanel panel) {

    super(name);

    this.panel = panel;
    this.config = panel.config;
    this.table = panel.editor;

    // Registering with the panel keeps the enabled state in step with every panel change.
    panel.addChangeListener(this);

    // initial state, later kept up to date by stateChanged
    updateEnabled(shouldBeEnabled());

  }

  @Override
  public void stateChanged(ChangeEvent ev) {
    updateEnabled(shouldBeEnabled());
  }

  protected abstract boolean shouldBeEnabled();

}
