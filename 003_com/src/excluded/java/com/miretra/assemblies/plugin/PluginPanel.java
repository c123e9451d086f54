package com.miretra.assemblies.plugin;

import com.miretra.assemblies.seaview.LicensedApplication;
import com.miretra.seaview.ProjectContext;
import com.miretra.util.AppSettings;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.icon.IconFactory;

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
 * <p>Title: Base plug-in panel implementation.</p>
 * <p>Description: Extend this class to provide plug-in configuration controls.
 * The always/on demand/never controls toggle the enabled state of the other controls.</p>
 */
public abstract class PluginPanel extends JPanel implements ISettingsPanel {
  protected final ProjectContext def;

  protected final IconFactory il;

  public PluginPanel() {
    super(new BorderLayout());
    def = LicensedApplication.newLanguagePack();
    il = new CachingIconFactory(AppSettings.getResourceLocation("/images/"));

    // Field initializers have already run by this point (they run after super(...) and before this
    // body), so the buttons and changeListener exist here.
    alwaysButton.addActionListener(changeListener);
    onDemandButton.addActionListener(changeListener);
    neverButton.addActionListener(changeListener);
  }

  protected abstract void refreshSettingsControls();

  public abstract void setToSettings(UserSettings settings);

  public abstract UserSettings getSettings();

  /**
   * @param path location to load the properties from
   * @return the loaded settings, or the default settings if loading failed
   */
  public UserSettings restoreSettings(String path) throws PluginException {
    try {
      // restore() signals failure by returning a String message and success by returning a
      // UserSettings; null or any other type is also treated as a failure.
      Object result = createDefaultSettings().restore(path);
      if (result != null && result instanceof String) {
        throw new PluginException(result.toString());
      } else if (result != null && result instanceof UserSettings) {
        System.out.println("[INFO] properties loaded from " + path);
        setToSettings((UserSettings) result);
        return (UserSettings) result;
      } else {
        throw new PluginException("Unknown Problem in loadProperties");
      }
    } catch (Exception e) {
      // Every failure ends here, including the PluginExceptions thrown just above, so a load
      // problem never reaches the caller: the panel is reset to a fresh default instance, and that
      // instance is returned.
      System.out.println("[ERROR] (hence loading default settings): " + e);
      UserSettings s = createDefaultSettings();
      setToSettings(s);
      return s;
    }
  }

  protected UserSettings createDefaultSettings() {
    return new UserSettings(this);
  }

  /**
   * @param path location to save the properties to
   */
  public void saveSettings(String path) throws PluginException {
    // save() returns a String with error text on failure and the written File on success; null or
    // any other type is reported as an unknown problem.
    Object result = getSettings().save(path);
    if (result != null && result instanceof String) {
      throw new PluginException("[ERROR] " + result);
    } else if (result != null && result instanceof File) {
      System.out.println("[INFO] properties successfully saved to " + ((File) result).getAbsolutePath());
    } else {
      throw new PluginException("[ERROR] Unknown Problem in saveProperties");
    }
  }

  /**
   * Handles interpreting the toggle controls.
   * Subclasses may override updateEnabledState() to change how the controls are interpreted.
   */
  protected final ActionListener changeListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      updateEnabledState();
    }
  };

  // always on/on demand/never controls
  protected final JLabel checkLabel = new JLabel("Check ");
  protected final JRadioButton alwaysButton = new JRadioButton("always");
  protected final JRadioButton onDemandButton = new JRadioButton("on demand");
  protected final JRadioButton neverButton = new JRadioButton("never");

  /**
   * Enables the panel's controls unless "never" is selected
   */
  protected void updateEnabledState() {
    // Controls are disabled when "never" is selected, and also when no button is selected.
    boolean checkOn = alwaysButton.isSelected() || onDemandButton.isSelected();
    // Starts at this panel, so the panel itself is toggled along with everything inside it.
    setEnabledRecursive(this, checkOn);
  }

  /**
   * Enables or disables a component and its children
   *
   * @param component a component to enable or disable
   * @param enabled   the requested enabled state (if the component is not exempt from toggling)
   */
  protected void setEnabledRecursive(Component component, boolean enabled) {
    // Returning here skips the whole subtree, so children of an exempt container keep their
    // current state.
    if (isToggleExempt(component))
      return;

    component.setEnabled(enabled);

    if (component instanceof Container) {
      Container container = (Container) component;
      for (int i = 0; i < container.getComponentCount(); ++i) {
        Component subComp = container.getComponent(i);
        setEnabledRecursive(subComp, enabled);
      }
    }
  }

  /**
   * Allows subclasses of this class to exempt components from the toggling behavior
   *
   * @param component the component to test for exemption
   * @return an indicator of whether the offered component is exempt from toggling/untoggling
   */
  protected boolean isToggleExempt(Component component) {
    // The check controls must stay enabled, or choosing "never" would disable the very buttons
    // needed to turn checking back on.
    if (component == alwaysButton ||
        component == onDemandButton ||
        component == neverButton ||
        component == checkLabel)
      return true;
    return false;
  }


  /**
   * Returns the string to be used as the error message.
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Stays null until a subclass sets it.
   */
  protected String errorMessage = null;

}
