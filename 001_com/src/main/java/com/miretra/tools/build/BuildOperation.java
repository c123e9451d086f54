/*
 * Base for one build operation. It holds the Swing panel that edits the operation's arguments and
 * turns those arguments into a JDOM operation element. Subclasses add controls to panel and
 * register them in controls under their argument names. initialize later fills those controls by
 * name from a loaded config, and buildConfig writes the arguments map as argument children.
 * prepare seeds the picker directory and the version from the project's output directory and
 * baseline.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom2.Element;

public abstract class BuildOperation implements Operation {

  protected Box panel;
  protected Boolean enabled = true;
  protected File baseDir;
  protected File outputFile;

  /**
   * Default version, replaced by the project's baseline in prepare.
   */
  protected String version = "1.0.0";
  protected File configFile = null;

  protected FilePickerPanel fileSelector;
  /**
   * One element is created per instance and reused by every buildConfig call; its type attribute
   * is the subclass's getName value.
   */
  protected final Element operationElement;
  protected final Map<String, String> arguments = new HashMap<String, String>();
  /**
   * Maps argument names to the controls that show them; initialize uses it to route each loaded
   * argument.
   */
  protected final Map<String, JComponent> controls = new HashMap<String, JComponent>();

  public BuildOperation() {
    operationElement = new Element("operation");
    // getName, getDisplayName and getDescription are subclass overrides called during this
    // constructor, before subclass fields are assigned, so they must not depend on those fields.
    operationElement.setAttribute("type", this.getName());

    panel = Box.createVerticalBox();
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    WizardPanel.addRow(panel, new Object[] {"<html><b>" + getDisplayName()}, 4);
    WizardPanel.addRow(panel, new Object[] {"<html><font size='3'>" + getDescription()}, 8);

    fileSelector = new FilePickerPanel(FileChooserFactory.getInstance().createPicker());
    fileSelector.setMaximumSize(new Dimension(512, 32));
  }

  @Override
  public Box getPanel() {
    return panel;
  }

  @Override
  public void prepare(HeadlessBuildConfig project) {
    baseDir = project.getOutputDir();
    fileSelector.getPicker().setCurrentDirectory(baseDir);
    version = project.getBaseline();
  }

  @Override
  public void initialize(HeadlessBuildConfig config) {
    // Settings are looked up by this operation's name. With no entry or no arguments, the controls
    // keep their current values.
    HeadlessOperation settings = config.getProjects().get(this.getName());

    if (settings == null || settings.getArguments() == null) {
      return;
    }

    JComponent component;
    for (Object key : settings.getArguments().keySet()) {

      HeadlessArgument arg = settings.getArguments().get(key);
      // Expands the placeholder to the config file's directory. For example,
      // const(THIS_FILE)/out.xml with config /b/conf.xml becomes /b/out.xml.
      String replaceWith = arg.value.replace("const(THIS_FILE)", config.getConfigFile().getParent());
      component = controls.get(arg.name);

      if (component instanceof JRadioButton) {
        ((JRadioButton) component).setSelected((arg.isValueTrue()));
      }

      else if (component instanceof JTextField) {
        ((JTextField) component).setText(replaceWith);
        if (component.getClientProperty("isAOutput") != null && (Boolean) component.getClientProperty("isAOutput")) {
          // An output field is rebased onto the output directory when the stored file's parent
          // differs. With output dir /o and value /b/report-xs.xml, the field becomes
          // /o/report-xs.xml.
          if (config.getOutputDir() != null && !config.getOutputDir().getAbsolutePath().equals(new File(replaceWith).getParent())) {
            ((JTextField) component).setText(new File(config.getOutputDir(), new File(replaceWith).getName()).getAbsolutePath());
          }
        }
      }

      else if (component instanceof FilePickerPanel) {
        File file = new File(replaceWith);
        ((FilePickerPanel) component).getPicker().setSelectedFile(file);
        // A directory value also becomes the picker's current directory before the panel is
        // refreshed from the picker.
        if (file.isDirectory()) ((FilePickerPanel) component).getPicker().setCurrentDirectory(file);
        ((FilePickerPanel) component).updateFromPicker();
      }

      else if (component != null) System.out.println("Control not supported " + component.getClass());

      else System.out.println("Control not matching for this argument." + arg.name);
    }
  }


  @Override
  public Boolean getEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public String getValidationError() {
    return null;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public void addArgument(Element operationElement, String name, String value) {
    Element arg = new Element("argument");
    arg.setAttribute("name", name);
    arg.setAttribute("value", value);

    operationElement.addContent(arg);
  }

  @Override
  public Element buildConfig(HeadlessBuildConfig projectConfiguration) {
    if (getEnabled()) {
      // Children are cleared first so repeated calls do not pile up duplicate arguments; the type
      // attribute stays. Entries with a null key or value are skipped.
      operationElement.removeContent();
      for (String key : arguments.keySet()) {
        if (key != null && arguments.get(key) != null) {
          addArgument(operationElement, key, arguments.get(key));
        }
      }
      return operationElement;
    }
    else return null;
  }

}
