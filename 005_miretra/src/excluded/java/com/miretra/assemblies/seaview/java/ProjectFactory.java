/*
 * Supplies Java projects to the application. It builds a FileBackedProject around a
 * JavaProjectConfig from several inputs: a project XML file, an XML element, command-line
 * arguments, a headless-task argument map, or a new-project wizard. pick edits a copy of an
 * existing project's settings in a tabbed dialog and reports how much changed. buildPages
 * assembles the wizard pages for a project type and mode, and both dialogs use it. The nested
 * GeneratePublishScriptAction runs a separate wizard whose PublishScriptWriter saves a snapshot
 * script as XML and records the folder and script paths in the "publisher" preferences.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.S101Publisher;
import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessTask;
import com.miretra.classpath.ClassPath;
import com.miretra.depgraph.ClasspathType;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.ProjectSource;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.ResourceLoader;
import com.miretra.util.args.CommandLineArgs;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.forms.FormPanel;
import com.miretra.widgets.wizard.ChangeAwareWizardDialog;
import com.miretra.widgets.wizard.FinishPage;
import com.miretra.widgets.wizard.TabbedSettingsDialog;
import com.miretra.widgets.wizard.WizardDialog;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenuBar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ProjectFactory implements ProjectSource {

  private final JLanguagePack languagePack;
  /**
   * Index of the settings tab last selected in pick; the next dialog reopens on the same tab.
   */
  private int lastResult = 0;

  private ClasspathType classpathOverride = null;

  /**
   * Globalised text
   */
  private ResourceBundle resources = ResourceLoader.loadBundle(getClass(), "JProjectFactory");
  /**
   * Bundle key for the label of the generate-publish-script action.
   */
  private final String publishScriptKey = "generate.publish.script.text";

  // construction
  public ProjectFactory(JLanguagePack languagePack) {
    this.languagePack = languagePack;
  }

  // implement ProjectSource
  public FileBackedProject loadFromFile(File file) throws Exception {

    // The file is parsed with JDOM, and its root element and the file itself go into the config,
    // so the project stays tied to that file.
    Document document = new SAXBuilder().build(file);

    JavaProjectConfig settings = new JavaProjectConfig(languagePack, document.getRootElement(), file);

    return new FileBackedProject(languagePack, file, settings);
  }

  public FileBackedProject loadFromXml(Element xml) throws Exception {

    // A null file leaves the resulting project with no backing file.
    JavaProjectConfig settings = new JavaProjectConfig(languagePack, xml, null);

    return new FileBackedProject(languagePack, null, settings);
  }

  public FileBackedProject loadFromSource(CommandLineArgs args) throws Exception {
    // The position argument is ignored; loading from the command line always uses position 0.
    return loadAt(0, args);
  }

  public boolean isAvailable(int pos, CommandLineArgs args) {
    // Only the presence of -project or -classes is checked; pos is not used.
    return args.getOptionalValue("project") != null || args.getOptionalValue("classes") != null;
  }

  public FileBackedProject loadAt(int pos, CommandLineArgs args) throws Exception {

    File projectFile = null;
    String temp = args.getOptionalValue("project");
    if (temp != null) {
      projectFile = new File(temp);
    }

    ClassPath cp = null;

    boolean freshProject = false;

    JavaProjectConfig settings;
    if (projectFile != null) {
      Document document = new SAXBuilder().build(projectFile);

      settings = new JavaProjectConfig(languagePack, document.getRootElement(), projectFile);
    } else {
      settings = new JavaProjectConfig(languagePack);
      freshProject = true;
    }

    // freshProject, true only when no -project was given, is passed to the -classes lookup. When
    // present, -classes replaces whatever classpath the project file held.
    String classpathS = args.getValue("classes", freshProject);
    if (classpathS != null) {
      settings.setClassPath(ClassPath.parse(classpathS, null));
    }

    // These three flags are always written, so a missing flag overrides the project file. For
    // example, a file with detailed=false run without -overview ends with detailed=true.
    if (args.hasOption("overview")) {
      settings.setDetailed(false);
    } else {
      settings.setDetailed(true);
    }

    // -externals shows externals; without it they are hidden.
    if (args.hasOption("externals")) {
      settings.setHideExternals(false);
    } else {
      settings.setHideExternals(true);
    }

    if (args.hasOption("needstocompile")) {
      settings.setNeedsToCompile(true);
    } else {
      settings.setNeedsToCompile(false);
    }


    return new FileBackedProject(languagePack, projectFile, settings);
  }

  public String[] getNames() {

    // Help text shown for this source's command-line options; the brand supplies the application
    // name and project file extension.
    return new String[]{
        "Identifies the project settings to be processed. There are a number of ways to do this:",
        "             ",
        "Setting either -project OR -classes is MANDATORY. Where both are set, -classes will override",
        "the classpath settings in the project file:",
        "a)  -project=<project-file>  must point at an existing " + Branding.getBrand().getAppName() + " project",
        "                             file (*." + Branding.getBrand().getProjectExtn() + ") created with the client",
        "b)  -classes=<classpath>     to point directly at the jars (or ",
        "                             classpath directories); if specified this will override project file setting",
        "           ",
        "You may optionally also specify the following additional switch(es):",
        "    -overview                [OPTIONAL] to reduce memory usage (at the cost of",
        "                             reduced granularity of the data); if specified this will override project file setting",
        "    -externals               [OPTIONAL] by default externals are hidden, to show external",
        "                             specify this parameter; if specified this will override project file setting"
    };
  }

  public String[] getDescriptions() {
    // Two sample invocations of the publisher: one by project file and one by direct classpath.
    return new String[]{
        "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject -project=c:\\myproject.java." + Branding.getBrand().getProjectExtn() + " -label=4.1.2",
        "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject -classes=c:\\myjar1.jar;c:\\myjar2.jar -label=4.1.2"
    };
  }

  public FileBackedProject loadFromObject(Object o, HashMap processMap) throws
      Exception {

    // The argument stored under HeadlessTask.localProject is required; its value is the project
    // file path, and its settings map holds the overrides.
    HeadlessArgument arg = (HeadlessArgument) processMap.get(HeadlessTask.localProject);

    if (arg == null) {
      throw new IllegalArgumentException("[ERROR] " + HeadlessTask.localProject + " must be defined as an argument." );
    }

    File projectFile = null;
    if (arg.value != null) {
      projectFile = new File(arg.value);
    }

    ClassPath cp = null;

    boolean freshProject = false;

    JavaProjectConfig settings;
    if (projectFile != null) {
      Document document = new SAXBuilder().build(projectFile);

      settings = new JavaProjectConfig(languagePack, document.getRootElement(), projectFile);
    } else {
      settings = new JavaProjectConfig(languagePack);
      freshProject = true;
    }

    // With no project file there is nothing to fall back on, so a missing "classpath" setting is
    // an error only for a fresh project.
    String classpathS = (String)arg.settings.get("classpath");
    if (classpathS != null) {
      settings.setClassPath(ClassPath.parse(classpathS, null));
    } else if(freshProject){
       throw new IllegalArgumentException("[ERROR] classpath must be defined as an override when no value passed for " + HeadlessTask.localProject + "." );
    }

    String overviewS = (String)arg.settings.get("overview");
    // Unlike loadAt, each option changes the config only when its key is present. "TRUE" or "true"
    // turns on overview (detailed=false), any other value such as "no" gives detailed=true, and an
    // absent key keeps the project file's value.
    if (overviewS != null && overviewS.toLowerCase().equals("true")) {
      settings.setDetailed(false);
    } else if(overviewS != null) {
      settings.setDetailed(true);
    }

    String externalsS = (String)arg.settings.get("externals");
    if (externalsS != null && externalsS.toLowerCase().equals("true")) {
      settings.setHideExternals(false);
    } else if(externalsS != null){
      settings.setHideExternals(true);
    }

    String needCompilingS = (String)arg.settings.get("needstocompile");
    if (needCompilingS != null && needCompilingS.toLowerCase().equals("true")) {
      settings.setNeedsToCompile(true);
    } else if(needCompilingS != null){
      settings.setNeedsToCompile(false);
    }

    return new FileBackedProject(languagePack, projectFile, settings);
  }

  public FileBackedProject loadFromComponent(Component parent) {
    JavaProjectConfig settings = new JavaProjectConfig(languagePack);

    // In "new" mode buildPages puts a ProjectTypePanel first; the cast on the wizard's listener
    // registration relies on that position.
    List wizardPages = buildPages("new", ClasspathType.ALL.getId());
    TransformationsPanel transformPanel = new TransformationsPanel();
    // The transformations page goes after FinishPage and is kept in a local, so its selection can
    // be read once the wizard closes.
    wizardPages.add(transformPanel);

    ChangeAwareWizardDialog wizard = new ChangeAwareWizardDialog(parent, wizardPages, true);
    ((ProjectTypePanel) wizardPages.get(0)).getChangeSupport().addPropertyChangeListener(wizard);
    wizard.setTitle("New local project");
    wizard.setOptions(languagePack.getController().getApp().getOptions());

    wizard.showFor(settings);

    // A cancelled wizard yields null; transformations are only set when at least one was chosen.
    if (!wizard.isCancelled()) {
      List selections = transformPanel.transformChooser.getSelection().toList();
      if (!selections.isEmpty()) {
        settings.setTransformations(selections);
      }

      return new FileBackedProject(languagePack, null, settings);
    }

    return null;
  }

  public void installMenu(JMenuBar menubar, ComponentFactory cf, ActionFactory ah) {
  }

  /**
   * Works on a copy so that cancelling leaves the project untouched. It returns 0 when cancelled
   * or nothing changed, 1 when the new settings fail matchesModelSettings against the old ones,
   * and 2 when they changed but still match. In both changed cases the copy replaces the project's
   * settings.
   */
  public int pick(FileBackedProject project, Component parent) {
    JavaProjectConfig settings = (JavaProjectConfig) project.getSettings();
    JavaProjectConfig tempSettings = new JavaProjectConfig(languagePack, settings);

    List pages = buildPages("edit", tempSettings.getProjectType());

    TabbedSettingsDialog dialog = new TabbedSettingsDialog(parent, pages);
    dialog.setTitle("Project Settings");
    dialog.setLocationRelativeTo(parent);
    // This later call replaces the title set two lines above, so "Project Properties" is shown.
    dialog.setTitle("Project Properties");
    dialog.setOptions(languagePack.getController().getApp().getOptions());

    dialog.setSelectedPage(lastResult);
    dialog.showFor(tempSettings);

    lastResult = dialog.getSelectedPage();
    if (dialog.isCancelled() || tempSettings.equals(settings)) {
      return 0;
    }

    project.setSettings(tempSettings);
    if (!tempSettings.matchesModelSettings(settings)) {
      return 1;
    }

    return 2;
  }

  public FormPanel getIcons() {
    return new TransformationsPanel();
  }

  /**
   * "new" mode adds the project type page first. A type equal to the Eclipse, Maven or
   * static-classpath id adds only that source page, another non-null type adds all three, and a
   * null type adds just ClassPathPage. The same five pages follow every time, ending with
   * FinishPage.
   */
  private List buildPages(String mode, String type) {
    List pages = new ArrayList();

    if (mode.equals("new")) {
      pages.add(new ProjectTypePanel());
    }

    if (type != null) {
      if (type.equals(ClasspathType.ECLIPSE_WORKSPACE.getId())) {
        pages.add(new BytecodeSourcePanel());
      } else if (type.equals(ClasspathType.MAVEN.getId())) {
        pages.add(new PomLocationPanel());
      } else if (type.equals(ClasspathType.STATIC_CLASSPATH.getId())) {
        pages.add(new ClassPathPage());
      } else {
        pages.add(new BytecodeSourcePanel());
        pages.add(new PomLocationPanel());
        pages.add(new ClassPathPage());
      }
    } else {
      pages.add(new ClassPathPage());
    }

    pages.add(new BreakoutPage());
    pages.add(new GranularityPanel());
    pages.add(new ExternalsPanel());
    pages.add(new ExcludesPanel());
    pages.add(new FinishPage());

    return pages;
  }

  public class GeneratePublishScriptAction extends BoundActionHandler {

    GeneratePublishScriptAction() {

      // The action is built by the application's action factory from the localized label under
      // publishScriptKey.
      super(
          languagePack.getController().getApp().getActionFactory().createAction(resources.getString(
              publishScriptKey))
      );
    }

    @Override
    public void perform(Action action) {

      List pages = new ArrayList();
      pages.add(new IntroPage());
      pages.add(new SnapshotDiscoveryPanel());
      pages.add(new SnapshotScriptStep(languagePack.getController()));

      WizardDialog wiz = new WizardDialog(
          languagePack.getController().getApp().getFrame(),
          pages,
          false
      );
      wiz.setTitle("Generate publish script");

      // The writer is the object the wizard is shown for, and its published flag is read after the
      // dialog closes.
      PublishScriptWriter writer = new PublishScriptWriter();
      wiz.showFor(writer);

      if (writer.published) {
        // The "publish_script" feature is triggered only when the wizard set published.
        languagePack.getController().getContext().getFeatureRegistry().getFeature("publish_script").trigger();
      }
    }
  }

  /**
   * Holds the publish wizard's state: the folder searched for snapshots, the chosen snapshots, the
   * output file, the project name and the overview choice.
   */
  class PublishScriptWriter {
    File seekRoot;
    List snapshots = new ArrayList();
    File scriptFile;
    String projectName;
    boolean overviewOnly;
    boolean published;

    NestedOptions preferences;

    PublishScriptWriter() {
      try {
        // Any failure here is ignored, leaving the fields null. A missing "seek-root" value makes
        // new File throw a NullPointerException, which is also caught.
        preferences = getBrowser().getApp().getOptions().getOrCreateSection("publisher");
        String seekRootPath = preferences.getValue("seek-root");
        seekRoot = new File(seekRootPath);
      } catch (Exception e) {
        //ignore
      }
    }

    void writeScript() throws IOException {

      // The output is a root element named after the brand's abbreviation plus "-snapshots",
      // holding one project element. That element gets a child for each snapshot, produced by a
      // fresh config carrying the snapshot's classpath and the overview choice.
      Element root = new Element(Branding.getBrand().getAbbrevName() + "-snapshots");

      XmlUtils.setAttribute(root, "language", "java");
      XmlUtils.setAttribute(root, "flavor", "j2se");
      Element eProject = XmlUtils.createChild(root, "project");
      XmlUtils.setAttribute(eProject, "name", projectName);

      for (int n = 0; n < snapshots.size(); n++) {

        SnapshotEntry entry = (SnapshotEntry) snapshots.get(n);

        JavaProjectConfig settings = new JavaProjectConfig(languagePack);

        settings.setClassPath(entry.toClassPath());
        settings.setDetailed(!overviewOnly);

        eProject.getChildren().add(settings.toElement(entry.getName(), entry.getDate()));
      }
      // The file is opened only after the whole XML tree is built, so a failure while building
      // leaves no partial file.
      FileOutputStream out = new FileOutputStream(scriptFile);

      try {
        XmlUtils.xmlOutputter.output(root, out);

      } finally {
        // Close errors are ignored. The two paths are saved to the preferences even when writing
        // failed; a null seekRoot or preferences throws here and is ignored too.
        try {
          out.close();
        } catch (Exception ex) {
          //ignore exceptions on close
        }

        try {
          preferences.setValue("seek-root", seekRoot.getAbsolutePath());
          preferences.setValue("last-script", scriptFile.getAbsolutePath());
        } catch (Exception e) {
          //ignore
        }
      }
    }

    ProjectBrowser getBrowser() {
      return languagePack.getController();
    }
  }

}
