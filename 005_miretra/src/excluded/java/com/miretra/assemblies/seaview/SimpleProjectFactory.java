package com.miretra.assemblies.seaview;

import com.miretra.foundation.xb.XbBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectSource;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.options.MapOptions;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.transforms.TransformationPanel;
import com.miretra.widgets.wizard.EditPropertiesDialog;
import com.miretra.widgets.wizard.NewProjectWizard;
import com.miretra.widgets.wizard.PropertyDialog;
import com.miretra.widgets.wizard.PropertyPage;
import com.miretra.widgets.wizard.SimplePropertyDialog;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Provides a generalizable implementation for creating ProjectSettings instances and a
 * GUI for editing the resulting project.<p>
 *
 * This implementation uses:<p>
 *
 * <ul>
 * <li>{@link SinglePathPanel} for editing the source path</li>
 * <li>{@link ProjectSettings} as default settings container</li>
 * </ul>
 */

public abstract class SimpleProjectFactory implements ProjectSource
{

  /**
   * Every settings call checks that it is handed this exact instance.
   */
  protected final ProjectContext controller;

  /**
   * @param controller the controller (which is the language pack for this application)
   */
  public SimpleProjectFactory(ProjectContext controller)
  {
    this.controller = controller;
  }

  public abstract String getFileSuffix();

  public abstract String getFormatName();

  public abstract int getFileFormatVersion();

  /**
   * @return a file filter to use for this project type
   */
  public abstract FileFilter getFileFilter();

  public abstract PropertyPage[] getProjectProperties();

  /**
   * Returns an instance of XbBuilder for the given settings.
   */
  protected abstract XbBuilder createXbBuilder(ProjectSettings settings);


  /**
   * @return a new project "settings" instance
   */
  protected ProjectSettings createSettings(ProjectContext controller)
  {
    this.checkController(controller);
    return new ProjectSettings(this);
  }


  /**
   * Create a new settings instance based upon base.
   *
   * @param ctrl  the controller
   * @param base  the element used as the basis
   * @param sFile the file the settings were read from, or null
   * @return a non-null project "settings" instance
   */
  protected ProjectSettings createSettingsFrom(ProjectContext ctrl, Element base, File sFile)
  {
    this.checkController(ctrl);
    return new ProjectSettings(this, base, sFile);
  }


  /**
   * Compares identity, not equals, so an equal but distinct context is rejected.
   */
  protected final void checkController(ProjectContext controller)
  {
    if (this.controller != controller)
      throw new IllegalStateException(
          "Whoops - we have different instances of language pack flying around");
  }

  protected void onSettingsChanged(MapOptions settings) {
    // override me to do something when user edits settings
  }

  // -------------- implement ProjectSource ------------


  /**
   * @return a project descriptor, initialized from a previous instance
   * @throws Exception if the file cannot be read
   */
  public FileBackedProject loadFromFile(File file) throws Exception
  {

    // read document and convert into properties

    SAXBuilder builder = new SAXBuilder();
    // External entities are disabled as in Bootstrap's parser; a new builder is made on each call.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    Document doc = builder.build(file);
    Element projEl = doc.getRootElement();

    // The file is kept with the settings and the project, so the project stays file-backed.
    ProjectSettings props = this.createSettingsFrom(this.controller, projEl, file);
    return new FileBackedProject(this.controller, file, props);
  }


  public FileBackedProject loadFromXml(Element projEl)
      throws Exception
  {
    // No file: the project is built from the element alone.
    ProjectSettings settings = this.createSettingsFrom(this.controller, projEl, null);
    return new FileBackedProject(this.controller, null, settings);
  }

  /**
   * {@inheritDoc} Default implementation assumes that the project has a single <code>path</code>
   * parameter.
   */
  public FileBackedProject loadFromSource(CommandLineArgs args) throws Exception
  {
    // The "path" option becomes the only source path of fresh settings.
    String path = args.getValue("path", true);
    ProjectSettings settings = this.createSettings(this.controller);
    settings.setSinglePath(path);
    return new FileBackedProject(this.controller, null, settings);
  }


  public boolean isAvailable(int size, CommandLineArgs args) {
    throw new RuntimeException("testForProject not implemented for SimpleProjectFactory");
  }


  public FileBackedProject loadAt(int size, CommandLineArgs args) throws Exception {
    throw new RuntimeException("openProjectFromCLI not implemented for SimpleProjectFactory");
  }


  public FileBackedProject loadFromObject(Object proxy, HashMap table) throws Exception {
    throw new RuntimeException("openProjectFromHeadless not implemented for SimpleProjectFactory");
  }


  public String[] getNames() {
    throw new RuntimeException("getUsageDescription not implemented for SimpleProjectFactory");
  }


  public String[] getDescriptions() {
    throw new RuntimeException("getCLIUsageExamples not implemented for SimpleProjectFactory");
  }

  /**
   * Shows the new-project dialog; returns null when cancelled.
   */
  public FileBackedProject loadFromComponent(Component child)
  {
    ProjectSettings settings = this.createSettings(this.controller);
    return this.showProjectDialog(child, settings, false);
  }


  // -------------- support for creating projects ------------

  private JFileChooser fileChooser = null;


  /**
   * The path panel always comes first. With no extra pages a simple dialog is used whatever
   * editing says; otherwise editing picks the properties dialog and creation the wizard. The
   * controller must be a LanguagePack, or the owner-frame cast fails.
   */
  private FileBackedProject showProjectDialog(Component parent, ProjectSettings props, boolean editing)
  {

    SinglePathPanel pathPanel = new SinglePathPanel(this);

    // ---- construct list of pages

    PropertyDialog sd;
    PropertyPage[] pgs = this.getProjectProperties();

    // maybe it's a simple project, with just the path panel

    if (pgs == null || pgs.length == 0)
      sd = new SimplePropertyDialog((JFrame) SwingUtil.findParentFrame(parent), pathPanel);

    // no - so slap on the path panel

    else {
      List cmps = new ArrayList();
      cmps.add(pathPanel);
      for (int i = 0; i < pgs.length; i++)
        cmps.add(pgs[i]);

      if (editing) {
        sd = new EditPropertiesDialog(parent, cmps);
        sd.setTitle("Project properties");

      } else {
        sd = new NewProjectWizard(parent, cmps, true);
        sd.setTitle("New project");
      }
    }

    // display and retrieve

    sd.setOwnerFrame(((LanguagePack) this.controller).getController().getApp().getMainFrame());
    sd.pack();

    // The dialog works on props; the returned project wraps that same object.
    sd.showFor(props);

    // a project is returned only when the dialog was not cancelled

    if (!sd.isCancelled())
      return new FileBackedProject(this.controller, null, props);

    return null;
  }


  // -------------- support for editing projects ------------

  /**
   * @return 0 if cancelled or unchanged, otherwise 1 or 2 depending on the
   * changed settings.
   */

  public int pick(FileBackedProject dp, Component parent) {

    int oc = 0;

    ProjectSettings props = (ProjectSettings) dp.getSettings();
    // The dialog edits this fresh instance, not props, so the project keeps its settings when the
    // edit is cancelled or changes nothing.
    ProjectSettings clone = this.createSettings(this.controller);

    // edit property set of existing project

    clone.separatorChar(props);

    // -- edit it

    if (this.showProjectDialog(parent, clone, true) != null) {

      if (!(props.equals(clone))) {

        // Settings are replaced only when the edited copy differs from the current one.
        dp.setSettings(clone);
        // For example, 2 when clone.requiresReload(props) is true, otherwise 1.
        return (!clone.requiresReload(props) ? 1 : 2);
      }

      HeadwayLogger.info("[Project info] Nothing changed during edit");
    }

    return oc;
  }

  public TransformationPanel getIcons() {
    throw new UnsupportedOperationException("Transformations are currently not supported for this language version (button really ought to be disabled)");
  }

}
