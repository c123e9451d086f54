/*
 * Edits XS metric configurations in a ConfigPanel backed by the application-wide MetricsConfig,
 * which must already be registered as an application property or construction fails. Panel change
 * events reach stateChanged and are dispatched by their kind. Some kinds apply the configuration
 * at once, or mark it pending while the panel is in edit mode; others save the configuration or
 * refresh the title. Applying builds a ThresholdMetric and publishes it as the
 * "xs-threshold-metric" application property. When a hierarchy view is open, applying also runs an
 * XSConfigurationJob on a new thread. The selected configuration's name persists under
 * "xs-configurator".
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.metrics.config.ConfigEvent;
import com.miretra.seaview.metrics.config.ConfigPanel;
import com.miretra.seaview.metrics.config.XSConfiguration;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.actions.CommandAction;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

public class XSConfigurationWindowlet extends Windowlet implements Optionable,
    ChangeListener {

  private final MetricsConfig configuration;
  final ConfigPanel configPanel;
  /**
   * Set when a change arrives during edit mode; applyConfiguration clears it, and a kind-5 event
   * applies it if still set.
   */
  private boolean pendingRefresh = false;

  public XSConfigurationWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    // The configuration is looked up by class, and a missing one aborts construction with
    // IllegalStateException.
    configuration = (MetricsConfig) browser.getApplication().getProperty(MetricsConfig.class);
    if (configuration == null) {
      throw new IllegalStateException(
          "Metrics configuration data not available!");
    }

    configPanel = new ConfigPanel(
        browser.getApplication().getFrame(), configuration);
    configPanel.addChangeListener(this);

    HandledAction actConfig = new HandledAction("Edit mode");
    HandledAction actApply = new HandledAction("Apply this configuration now");
    HandledAction actSave = new HandledAction("Save this configuration as...");
    HandledAction actDelete = new HandledAction("Delete this configuration");

    // Save and delete actions come from the panel itself; only the apply action is handled by this
    // windowlet.
    actConfig.setHandler(configPanel.createToggleAction());
    actApply.setHandler(new ApplyConfigurationAction(this, actApply));
    actSave.setHandler(configPanel.createSaveAction(actSave));
    actDelete.setHandler(configPanel.createDeleteAction(actDelete));

    JMenu changeMenu = createMenu("Change");
    changeMenu.add(new JCheckBoxMenuItem(actConfig));
    // F5 combined with the platform's menu shortcut modifier triggers apply.
    changeMenu.add(actApply).setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_F5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    changeMenu.add(actSave);
    changeMenu.add(actDelete);

    // help button on the toolbar
    CommandAction helpContents = new CommandAction("", browser.getApplication().getIconFactory().getIconDef("help_contents.gif").getImageIcon());
    helpContents.setLongDescription("What is XS and how is it measured?");
    helpContents.setHandler(new ConfigurationAction(this));
    sideBar.add(helpContents);

    // The first configuration is selected at start; restore may later switch to the saved one.
    configPanel.selectConfiguration(configuration.getConfiguration(0));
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
  public ViewRecordList getViewModel() {
    return null;
  }

  @Override
  protected void onSelect(HierarchyModel root) {
  }

  @Override
  protected void onChange(HierarchyModel root) {
  }

  @Override
  public void onNavigate(GraphRequest newItem) {
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Only ConfigEvent instances are handled; other change events are ignored.
    if (event instanceof ConfigEvent) {
      handleConfigEvent((ConfigEvent) event);
    }
  }

  private void handleConfigEvent(ConfigEvent event) {
    // Kinds 0, 1 and 3 apply or defer, 2 saves, 4 refreshes the title, and 5 refreshes the title
    // then applies a deferred change; any other kind is only logged.
    switch (event.getKind()) {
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
        HeadwayLogger.info("Unhandled config event " + event.getKind());
        break;
    }
  }

  private void applyOrDefer() {
    // Outside edit mode a change applies at once; inside it, the change waits for the pending flag
    // to be consumed.
    if (!configPanel.isEditable())
      applyConfiguration();
    else
      pendingRefresh = true;
  }

  private void updateTitle() {
    StringBuffer sb = new StringBuffer(getTitle());

    // In edit mode the title reads "XS Configuration (Edit mode)".
    if (configPanel.isEditable()) {
      sb.append(" (Edit mode)");
    }
    updateTitle(sb.toString());
  }

  final void applyConfiguration() {
    // Cleared first, so a deferred change is consumed exactly once, whatever happens later in this
    // method.
    pendingRefresh = false;
    CompositeMetric metricSet = configPanel.getConfiguration().buildDefaultSet();
    // The metric is built from the selected configuration's default set with a threshold of 0.0.
    ThresholdMetric xsConfig = new ThresholdMetric(metricSet,
        0.0);
    // The property is published even when no hierarchy view is open, so it is available before any
    // job runs.
    browser.getApplication().putProperty("xs-threshold-metric", xsConfig);
    // the job measures the open view and then selects in it with the configuration
    if (regionalController.getHiView() != null)
      new Thread(new XSConfigurationJob(regionalController, xsConfig, regionalController.getHiView(),
          regionalController.getLastItem())::runJob).start();
  }

  private void saveConfiguration() {
    try {
      configuration.save();
    }
    catch (Exception e) {
      browser.getApplication().getStatusReporter().showErrorWithDetail("Error saving metrics configuration file to disk", e);
    }
  }

  @Override
  public void save(Options options) {
    Options p = options.getOptions("xs-configurator");
    // Persists only the selected configuration's name, not its contents.
    p.setString("current-config", configPanel.getSelectedConfiguration().getName());
  }

  @Override
  public void restore(Options options) {
    Options p = options.getOptions("xs-configurator");
    String configName = p.getString("current-config");

    // With no saved name, or a name that matches no configuration, the current selection stays;
    // with duplicate names the first match is selected.
    if (configName != null) {
      for (int i = 0; i < configuration.configurationCount(); i++) {
        XSConfiguration newTemplate = configuration.getConfiguration(i);
        if (configName.equals(newTemplate.getName())) {
          configPanel.selectConfiguration(newTemplate);
          break;
        }
      }
    }
  }
}
