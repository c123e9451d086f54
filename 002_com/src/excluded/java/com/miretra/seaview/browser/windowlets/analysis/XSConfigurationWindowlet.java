/*
 * Hosts a ConfigPanel for editing XS metric configurations taken from the workbench's
 * MetricsConfig, with a Change menu for edit mode, apply (menu shortcut plus F5), save as and
 * delete, and a help button. Panel change events reach onConfigEvent through stateChanged. There,
 * an apply runs at once, or is deferred via pendingApply while edit mode is on, and the deferred
 * apply runs on event type 5. Applying stores a MetricThreshold of 0.0 for the active
 * configuration's metric as the application property "xs-threshold-metric" and submits it as a
 * graph request. The selected configuration's name is saved under "xs-configurator" and restored
 * by name.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.ProjectEvent;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricThreshold;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.metrics.config.ConfigEvent;
import com.miretra.seaview.metrics.config.ConfigPanel;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.seaview.metrics.config.XSConfiguration;
import com.miretra.util.properties.PropertiesListener;
import com.miretra.util.properties.PropertyNode;
import com.miretra.widgets.action.ActionItem;
import com.miretra.widgets.menu.MenuSeparator;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class XSConfigurationWindowlet extends Windowlet implements PropertiesListener, ChangeListener {
    
    private final MetricsConfig metricsConfig;
    
    final ConfigPanel configPanel;
    
    /**
     * Set when an apply is requested during edit mode, and cleared at the start of every
     * applyThreshold.
     */
    private boolean pendingApply = false;
    
    
    public XSConfigurationWindowlet(RegionalController regionalController,Element configNode) {
      
      super(regionalController,configNode);
      
      this.metricsConfig = controller.getWorkbench().getMetricsConfig();
      
      // Construction fails outright when the workbench has no metrics configuration.
      if (metricsConfig==null)
          throw new IllegalStateException("Metrics configuration data not available!");
      
      this.configPanel = new ConfigPanel(regionalController.getMainController().getApplication().getFrame(),metricsConfig);
      
      this.configPanel.addChangeListener(this);
      
      ActionItem menuOption1 = controller.getApplication().getActionFactory().createAction("Edit mode");
      ActionItem menuOption2 = controller.getApplication().getActionFactory().createAction("Apply this configuration now");
      ActionItem menuOption3 = controller.getApplication().getActionFactory().createAction("Save this configuration as...");
      ActionItem menuOption4 = controller.getApplication().getActionFactory().createAction("Delete this configuration");

      menuOption1.setHandler(this.configPanel.getEditModeHandler()); 
      menuOption2.setHandler(new ApplyConfigurationHandler(this,menuOption2));
      menuOption3.setHandler(this.configPanel.createSaveAsHandler(menuOption3));
      menuOption4.setHandler(this.configPanel.createDeleteHandler(menuOption4));
      
      JMenu mnu = getMenu("Change");
      
      mnu.add(new JCheckBoxMenuItem(menuOption1));
      // The shortcut uses the platform's menu modifier, such as Ctrl+F5 or Command+F5.
      mnu.add(menuOption2).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      mnu.add(menuOption3);
      mnu.add(menuOption4);
      
      ActionItem menuHelp = 
          controller.getApplication().getActionFactory().createIconAction("","help_contents.gif","What is XS and how is it measured?");
      
      menuHelp.setHandler(new XsHelpHandler(this));

      actionBar.add(menuHelp);
      
      // Index 0 is the starting configuration; loadProperties may replace it with a saved one.
      this.configPanel.setConfiguration(metricsConfig.getConfiguration(0));
      
      exportActions.add(new MenuSeparator());

    }

    @Override
    public Component getComponent() { return configPanel; }
  
    @Override
    public String getTitle() { return "XS Configuration"; }

    @Override
    public Contents getSelection() { return null; }
  
    @Override
    protected void onProjectChanged(ProjectEvent event) { }
    @Override
    protected void onProjectClosed(ProjectEvent event) { }
  
    @Override
    public void onItemChanged(GraphRequest request) { }

    @Override
    public void stateChanged(ChangeEvent e) {

        // Change events that are not ConfigEvents are ignored.
        if (e instanceof ConfigEvent)
            this.onConfigEvent((ConfigEvent)e);

    }

    
    private void onConfigEvent(ConfigEvent e) {
        
        switch (e.getType()) {
        
        // Types 0, 1 and 3 apply or defer, 2 saves to disk, 4 retitles, and 5 retitles and then
        // runs any deferred apply; any other type is only logged.
        case 0 : case 1 : case 3 : applyOrDefer(); break;
        
        case 2 : saveConfiguration(); break;
        
        case 4 : updateTitle(); break;
        
        case 5 : 

            updateTitle();

            if (this.pendingApply) 
                this.applyThreshold(); 

            break;
        
        default : HeadwayLogger.info("Unhandled config event "+e.getType());
        
        }
        
    }

    private void applyOrDefer() {
        
        // Outside edit mode the threshold is pushed immediately; inside, only the flag is set
        // until event type 5 arrives.
        if (!this.configPanel.isEditMode()) 
            this.applyThreshold();
        else 
            this.pendingApply = true;
        
    }
    
    private void updateTitle() {
        
        // Produces "XS Configuration" or "XS Configuration (Edit mode)".
        StringBuffer buf = new StringBuffer(this.getTitle());
        
        if (this.configPanel.isEditMode()) 
            buf.append(" (Edit mode)");
        
        super.setTitle(buf.toString());
        
    }
    
    final void applyThreshold() {
        
        // Cleared first, so a type 5 event after this finishes does not apply a second time.
        this.pendingApply = false;

        Metric metric = this.configPanel.getActiveConfiguration().getMetric();
        
        // The threshold value is always 0.0; only the metric comes from the active configuration.
        MetricThreshold threshold = new MetricThreshold(metric,0.0);
        
        this.controller.getApplication().putProperty("xs-threshold-metric",threshold);
        
        // Node arguments are null, so the request carries only the threshold to the view
        // controller.
        viewController.submit(new GraphRequest(this,null,null,threshold));
        
    }
    
    
    private void saveConfiguration() {
    
        try {
            // Save failures are shown to the user through the error handler and not rethrown.
            this.metricsConfig.save();
        }
        catch (Exception e) {
            controller.getApplication().getErrorHandler().showError("Error saving metrics configuration file to disk",e);
        }
            
    }
    
    @Override
    public void saveProperties(PropertyNode p) {

        p.getChild("xs-configurator").putString("current-config",configPanel.getSelectedConfiguration().getName());
        
    }

    @Override
    public void loadProperties(PropertyNode p) {
        
        String name = p.getChild("xs-configurator").getString("current-config");
        
        // With no saved name, or no configuration whose name matches, the configuration set in the
        // constructor stays selected.
        if (name!=null) {
            
            for (int i=0; i<this.metricsConfig.getConfigurationCount(); i++) {

                XSConfiguration config = this.metricsConfig.getConfiguration(i);
                
                // The first configuration with a matching name wins, and the loop ends there.
                if (name.equals(config.getName())) {
                    
                    configPanel.setConfiguration(config);
                    
                    return;
                    
                }
            }
            
        }
        
    }

}
