/*
 * Base Swing panel for a plugin's settings: it ties an always / on demand / never choice to the
 * enabled state of the other controls, and connects the panel to UserSettings persistence.
 * Subclasses supply getSettings and setToSettings. restoreSettings reads a directory into a
 * UserSettings and pushes it into the panel, falling back to defaults on any failure. saveSettings
 * pulls the panel's values and writes them, and the three radio buttons share one listener that
 * re-runs updateEnablement on each click.
 */
package com.miretra.assemblies.plugin;

import com.miretra.assemblies.seaview.Bootstrap;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.SeaviewContext;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.icons.ResourceIconSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Abstract superclass for the UI component used to configure the behavior of a plugin.  Provides several
 * utility and convenience methods.
 *
 */
public abstract class AbstractSettingsPanel extends JPanel implements ISettingsPanel {

  protected final SeaviewContext seaviewContext;
  protected final IconSource iconSource;
  protected final JLabel checkLabel = new JLabel("Check ");
  protected final JRadioButton alwaysButton = new JRadioButton("always");
  protected final JRadioButton onDemandButton = new JRadioButton("on demand");
  protected final JRadioButton neverButton = new JRadioButton("never");
  protected final ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      updateEnablement();
    }
  };

  protected String errorMessage = null;
  
  public AbstractSettingsPanel() {
    super(new BorderLayout());
    
    // Context and icon source are fixed at construction; icons resolve against the /images/
    // resource folder.
    seaviewContext = Bootstrap.getContext();
    iconSource = new ResourceIconSource(ResourceUtil
        .getResource("/images/"));
    alwaysButton.addActionListener(actionListener);
    onDemandButton.addActionListener(actionListener);
    neverButton.addActionListener(actionListener);
  }
  protected abstract void updateControls();

  public abstract void setToSettings(UserSettings settings);

  public abstract UserSettings getSettings();

  /**
   * Any exception, including the PluginException raised inside the try for an unexpected result,
   * is caught, logged and replaced by a fresh default UserSettings applied to the panel, so in the
   * code shown this method returns rather than throws.
   */
  public UserSettings restoreSettings(String workingDir) throws PluginException {

    try {
      Object loadResult =
          createSettings().restore(workingDir);

      if (loadResult != null && 
          loadResult instanceof String) {
        throw new PluginException(loadResult.toString());

      } else if (loadResult != null &&
          loadResult instanceof UserSettings) {

        HeadwayLogger.info
            (" properties loaded from " + workingDir);
        
        setToSettings((UserSettings)loadResult);
        return (UserSettings)loadResult;

      } else {
        throw new PluginException("Unknown Problem in loadProperties");
      }
      
    } catch (Exception iue) {
      // props may not exist, so handle gracefully
      HeadwayLogger.severe
          (" (hence loading default settings): " + iue);
      
      UserSettings us = createSettings();
      setToSettings(us);
      return us;
    }
  }

  /**
   * Subclasses may override this to supply a UserSettings subtype; the default binds the settings
   * to this panel so recent-repository lists are written and restored through it.
   */
  protected UserSettings createSettings() {
	  return new UserSettings(this);
  }
  
  /**
   * save reports failure as a String and success as the File written; both the String case and any
   * other result become a PluginException.
   */
  public void saveSettings(String workingDir) throws PluginException {
    
    UserSettings us = getSettings();

    Object loadResult = us.save(workingDir);
    if (loadResult != null &&
        loadResult instanceof String) {
      throw new PluginException("[ERROR] " + loadResult);

    } else if (loadResult != null &&
        loadResult instanceof File) {
      HeadwayLogger.info
          (" properties successfully saved to " +
              ((File)loadResult).getAbsolutePath());

    } else {
      throw new PluginException("[ERROR] Unknown Problem in saveProperties");
    }
  }

  /**
   * Selecting never makes both tests false, so every control except the three buttons and the
   * Check label is disabled; always or on demand enables them all.
   */
  protected void updateEnablement() {
    setEnabledRecursive(this,
        alwaysButton.isSelected() ||
        onDemandButton.isSelected());
  }

  /**
   * Depth-first walk starting at the panel itself; an exempt component is skipped together with
   * any children it has.
   */
  protected void setEnabledRecursive(Component cmp, boolean enabled) {

    if (isExemptFromToggle(cmp)) {
      return;
    }

    cmp.setEnabled(enabled);

    if (cmp instanceof Container) {
      Container container = (Container)cmp;
      for (int i = 0; i < container.getComponentCount(); i++) {
        setEnabledRecursive(container.getComponent(i), enabled);
      }
    }
  }

  protected boolean isExemptFromToggle(Component comp) {
    return comp == alwaysButton ||
        comp == onDemandButton ||
        comp == neverButton ||
        comp == checkLabel;
  }

  public JComponent getComponent() {
    return this;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

}
