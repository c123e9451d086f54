/*
 * Base Swing panel for plugin settings: subclasses build the controls and map them to and from a
 * UserSettings, while this class loads and saves those settings in a config directory and greys
 * out the panel when checking is switched off. The three mode radio buttons share one listener
 * that calls updateEnabledState, which walks the component tree and enables or disables everything
 * except those buttons and their label. restoreSettings reads the file through
 * UserSettings.restore and pushes the result into the controls with setToSettings, falling back to
 * defaults on any failure. saveSettings reads the controls with getSettings and writes them out.
 */
package com.miretra.assemblies.plugin.settings;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.ApplicationFactory;
import com.miretra.util.ResourceUtils;
import com.miretra.widgets.images.IconRegistry;
import com.miretra.widgets.images.ImageSourceImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class AbstractSettingsPanel extends JPanel implements
        ISettingsPanel {

    /**
     * Shared application context, fetched once when the class loads.
     */
    protected static final Application context = ApplicationFactory.getApplication();

    /**
     * Icon registry rooted at the "/images/" resource, built per panel instance.
     */
    protected final IconRegistry imageSource;

    /**
     * This label and the three radio buttons below form the mode selector that isSettingsControl
     * exempts from enabling and disabling.
     */
    protected final JLabel checkLabel = new JLabel("Check ");

    protected final JRadioButton alwaysButton = new JRadioButton("always");

    protected final JRadioButton onDemandButton = new JRadioButton("on demand");

    protected final JRadioButton neverButton = new JRadioButton("never");

    public AbstractSettingsPanel() {
        super(new BorderLayout());
        imageSource = new ImageSourceImpl(ResourceUtils
                .getResource("/images/"));
        // Field initializers run before the constructor body wherever they appear, so
        // actionListener, declared further down, is already set here; one listener instance serves
        // all three buttons.
        alwaysButton.addActionListener(actionListener);
        onDemandButton.addActionListener(actionListener);
        neverButton.addActionListener(actionListener);
    }

    /**
     * Hook for subclasses to build their controls; this class never calls it itself.
     */
    protected abstract void initialise();

    @Override
    public abstract void setToSettings(UserSettings s);

    @Override
    public abstract UserSettings getSettings();

    @Override
    public UserSettings restoreSettings(String configDir) {
        try {
            // restore fills a fresh UserSettings bound to this panel, so any recents in the file
            // reach the panel through setRecentsList while parsing.
            Object po = createSettings().restore(configDir);
            if (po instanceof String) {
                throw new PluginException(po.toString());
            } else if (po instanceof UserSettings) {
                HeadwayLogger.info(
                        " properties loaded from " + configDir);
                setToSettings((UserSettings) po);
                return (UserSettings) po;
            }
            throw new PluginException("Unknown Problem in loadProperties");

        } catch (Exception e) {
            // Any failure, including a missing file on first run, is logged and replaced by
            // default settings that are also applied to the controls, so this method never returns
            // null.
            HeadwayLogger.severe(
                    " (hence loading default settings): " + e);
            UserSettings s = createSettings();
            setToSettings(s);
            return s;
        }
    }

    /**
     * Defaults come from a new instance bound to this panel, so its recents are read from and
     * written to the panel's list.
     */
    protected UserSettings createSettings() {
        return new UserSettings(this);
    }

    @Override
    public void saveSettings(String configDir) throws PluginException {
        // save returns the written File on success or a String warning on failure; a String
        // becomes a PluginException carrying that text, and any other result, including null, also
        // raises.
        Object obj = getSettings().save(configDir);
        if (obj != null && obj instanceof String) {
            throw new PluginException("[ERROR] " + obj);
        }

        if (obj != null && obj instanceof File) {
            HeadwayLogger.info(" properties successfully saved to "
                    + ((File) obj).getAbsolutePath());
        } else {
            throw new PluginException("[ERROR] Unknown Problem in saveProperties");
        }
    }

    protected final ActionListener actionListener = new SettingsPanelActionListener(
            this);

    protected void updateEnabledState() {
        // Checking counts as on in "always" or "on demand" mode; selecting "never", or having no
        // button selected, disables the rest of the panel.
        boolean enabled = alwaysButton.isSelected()
                || onDemandButton.isSelected();
        // The walk starts at the panel itself, so the panel is enabled or disabled along with its
        // children.
        setEnabledRecursive(this, enabled);
    }

    /**
     * Sets whether or not this component and its components are enabled. This
     * is a recursive implementation.
     *
     * @param component Component to enable/disable
     * @param enabled   Whether to enable or disable component
     */
    protected void setEnabledRecursive(Component component, boolean enabled) {
        // A settings control is skipped together with its children, so the mode buttons stay
        // usable and checking can always be turned back on.
        if (isSettingsControl(component)) {
            return;
        }

        component.setEnabled(enabled);

        if (component instanceof Container) {
            Container container = (Container) component;

            // Each child is visited explicitly because setEnabled on a Swing container does not
            // change its children.
            for (int i = 0; i < container.getComponentCount(); i++) {
                setEnabledRecursive(container.getComponent(i), enabled);
            }
        }
    }

    protected boolean isSettingsControl(Component component) {
        // The check radio buttons and their label control the enabled state
        // of the rest of the panel, so they are never disabled/enabled here
        return component == alwaysButton || component == onDemandButton
                || component == neverButton || component == checkLabel;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    //related to settings panel
    protected String errorMessage = null;

    @Override
    public String getErrorMessage() {
        // Null unless a subclass assigns errorMessage.
        return errorMessage;
    }
}
