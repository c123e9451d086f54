package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.metrics.MetricDefinition;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ItemCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.metrics.config.ConfigurationEvent;
import com.miretra.seaview.metrics.config.ConfigurationPanel;
import com.miretra.seaview.metrics.config.ConfigurationTemplate;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.table.TableFilter;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

/**
 * Edits the XS metric configuration and publishes it as a selection carrying an XSConfiguration,
 * which the offenders and summary views use.
 */
public class XSConfigurationWindowlet extends Windowlet implements Optionable,
    ChangeListener {

  private final MetricsConfiguration configuration;
  final ConfigurationPanel configPanel;
  private boolean pendingRefresh = false;

  public XSConfigurationWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    configuration = regionalController.getWorkspace().getMetricsConfiguration();
    // Fails construction outright, since every action and the panel depend on this configuration.
    if (configuration == null) {
      throw new IllegalStateException(
          "Metrics configuration data not available!");
    }

    configPanel = new ConfigurationPanel(
        controller.getApplication().getMainWindow().getFrame(), configuration);
    configPanel.addChangeListener(this);

    CommandAction actConfig = regionalController.getApplication().getActionFactory().createAction("Edit mode");
    CommandAction actApply = regionalController.getApplication().getActionFactory().createAction("Apply this configuration now");
    CommandAction actSave = regionalController.getApplication().getActionFactory().createAction("Save this configuration as...");
    CommandAction actDelete = regionalController.getApplication().getActionFactory().createAction("Delete this configuration");

    actConfig.setHandler(configPanel.getEditModeHandler());
    actApply.setHandler(new ApplyConfigurationAction(this, actApply));
    actSave.setHandler(configPanel.createSaveHandler(actSave));
    actDelete.setHandler(configPanel.createDeleteHandler(actDelete));

    JMenu changeMenu = getMenu("Change");
    changeMenu.add(new JCheckBoxMenuItem(actConfig));
    // F5 with the platform menu shortcut modifier applies the configuration.
    changeMenu.add(actApply).setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_F5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    changeMenu.add(actSave);
    changeMenu.add(actDelete);

    // help button on the toolbar
    CommandAction helpContents = regionalController.getApplication().getActionFactory().createAction("", "help_contents.gif",
        "What is XS and how is it measured?");
    helpContents.setHandler(new ConfigurationAction(this));
    toolBar.add(helpContents);

    // Shows the first template until restore selects the saved one by name.
    configPanel.setTemplate(configuration.getTemplate(0));

    popupSupport.add(new TableFilter());
  }

  @Override
  public Component getComponent() {
    return configPanel;
  }

  @Override
  public String getTitle() {
    return "XS Configuration";
  }

  @Override
  public ItemCollection getSelectedItems() {
    return null;
  }

  @Override
  protected void onModelChanged(HiView root) {
  }

  @Override
  protected void onModelReset(HiView root) {
  }

  @Override
  public void onSelectionChanged(GraphRequest newItem) {
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    if (event instanceof ConfigurationEvent) {
      handleConfigEvent((ConfigurationEvent) event);
    }
  }

  /**
   * Types 0, 1 and 3 apply now or wait for the end of edit mode; 2 saves to disk; 4 and 5 retitle,
   * and 5 also runs a deferred apply.
   */
  private void handleConfigEvent(ConfigurationEvent event) {
    switch (event.getType()) {
      case 0:
      case 1:
      case 3:
        applyOrDefer();
        break;
      case 2:
        saveConfiguration();
        break;
      case 4:
        updateTitle();
        break;
      case 5:
        updateTitle();
        if (pendingRefresh)
          applyConfiguration();
        break;
      default:
        HeadwayLogger.info("Unhandled config event " + event.getType());
        break;
    }
  }

  /**
   * While editing, changes are only recorded, so partial edits are never pushed to the views.
   */
  private void applyOrDefer() {
    if (!configPanel.isEditMode())
      applyConfiguration();
    else
      pendingRefresh = true;
  }

  private void updateTitle() {
    StringBuffer sb = new StringBuffer(getTitle());

    if (configPanel.isEditMode()) {
      sb.append(" (Edit mode)");
    }
    super.setTitle(sb.toString());
  }

  /**
   * Clears the pending flag first; the threshold is fixed at 0.0, and the configuration is stored
   * as a property as well as set as the selection with null nodes.
   */
  final void applyConfiguration() {
    pendingRefresh = false;
    MetricDefinition modifications = configPanel.getEditor().buildMetric();
    ThresholdMetric xsConfig = new ThresholdMetric(modifications,
        0.0);
    regionalController.getApplication().setProperty("xs-threshold-metric", xsConfig);
    viewContext.setSelection(new GraphRequest(this,
        null, null, xsConfig));
  }

  /**
   * A save failure is shown to the user and not rethrown, so the event switch carries on.
   */
  private void saveConfiguration() {
    try {
      configuration.save();
    }
    catch (Exception e) {
      regionalController.getApplication().getErrorHandler().showError("Error saving metrics configuration file to disk", e);
    }
  }

  @Override
  public void save(Options options) {
    Options p = options.getOptions("xs-configurator");
    p.setString("current-config", configPanel.getTemplate().getName());
  }

  @Override
  public void restore(Options options) {
    Options p = options.getOptions("xs-configurator");
    String configName = p.getString("current-config");

    // An unknown or missing saved name keeps the current template.
    if (configName != null) {
      for (int i = 0; i < configuration.getTemplateCount(); i++) {
        ConfigurationTemplate newTemplate = configuration.getTemplate(i);
        if (configName.equals(newTemplate.getName())) {
          configPanel.setTemplate(newTemplate);
          break;
        }
      }
    }
  }
}
