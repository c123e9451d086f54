package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessArguments;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.brands.Branding;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.util.commandLine.ArgList;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelSettings;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.wizard.ReorderableWizard;
import com.miretra.widgets.wizard.WizardPanel;
import com.miretra.widgets.wizard.WizardSequenceDialog;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ProjectFactory extends HeadlessArguments implements com.miretra.seaview.ProjectFactory {

  final JLanguagePack languagePack;

  private int lastSelection = 0;

  /**
   * Supplies the menu text that PublishScriptAction uses for its action.
   */
  ResourceBundle bundle = com.miretra.util.ResourceBundles.bundleFor(this.getClass(), "JProjectFactory");
  
  private final String publishScriptKey = "generate.publish.script.text";

  /*--------------------------------------------------------------*/

  public ProjectFactory(JLanguagePack languagePack) {
    this.languagePack = languagePack;
  }

  /*--------------------------------------------------------------*/

  /** Creates a parser that does not resolve external entities. */
  private static SAXBuilder createSafeBuilder() {
    SAXBuilder builder = new SAXBuilder();
    // External general and parameter entities are switched off for every project file this class
    // parses.
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return builder;
  }

  /*--------------------------------------------------------------*/

  /** The settings of a new project. */
  @Override
  public ModelSettings getDefaultSettings() {
    return new JavaAssemblySettings(languagePack);
  }

  /*--------------------------------------------------------------*/

  /**
   * Generate a <i>DisplayModel</i> by re-opening a previously saved project.
   */
  @Override
  @SneakyThrows
  public ModelSettings readSettings(File projectFile) {
    
    // build the document
    Document document = createSafeBuilder().build(projectFile);

    final Element root = document.getRootElement();

    return new JavaAssemblySettings(languagePack, root, projectFile);

  }

  /*--------------------------------------------------------------*/

  /** Opens the supplied <i>Project</i> on disk. */
  @Override
  public LocalProject loadFile(File projectFile) {
    return new LocalProject(languagePack, projectFile, readSettings(projectFile));
  }

  /*--------------------------------------------------------------*/

  /** Create from the supplied project in JDOM format. */
  @Override
  public LocalProject loadFromXml(Element projectElement) {

    final JavaAssemblySettings model = new JavaAssemblySettings(languagePack, projectElement, null);
    return new LocalProject(languagePack, null, model);
  
  }

  /*--------------------------------------------------------------*/

  /** Create from the supplied argument list. */
  @Override
  public LocalProject loadFromArgs(ArgList argList) {
    return loadWithMode(0, argList);
  }
  
  /*--------------------------------------------------------------*/

  /**
   * Utility method to check that the caller has not failed to supply -project or -classes.
   */
  @Override
  public boolean processArgs(int pos, ArgList argList) {
    // pos is ignored; the call succeeds when either -project or -classes is present.
    if (argList.getValue("project") == null && argList.getValue("classes") == null) {
      return false;
    }
    else
      return true;
  }

  /*--------------------------------------------------------------*/

  @Override
  @SneakyThrows
  public LocalProject loadWithMode(int pos, ArgList argList) {

    File projectFile = null;
    String projectFileName = argList.getValue("project");
    if (projectFileName != null)
      projectFile = new File(projectFileName);

    JavaAssemblySettings model = null;
    // True only when no project file was given; it is then passed as the second argument when
    // reading -classes.
    boolean create = false;

    // first check for a project; if specified reopen it
    if (projectFile != null) {
      
      // build the document
      SAXBuilder builder = createSafeBuilder();
      Document document = builder.build(projectFile);
      
      model = new JavaAssemblySettings(languagePack, document.getRootElement(), projectFile);

    }
    else {
      model = new JavaAssemblySettings(languagePack);
      create = true;
    }

    // next, override with any classpath
    String classpath = argList.getValue("classes", create);
    if (classpath != null) {
      // When present, -classes replaces any classpath read from the project file.
      model.setProjectClasspath(ClassCollection.fromString(classpath, null));
    }

    // overview mode
    if (argList.has("overview"))
      model.setDetailMode(false);
    else
      model.setDetailMode(true);
    
    // externals
    if (argList.has("externals"))
      model.setHideExternals(false);
    else
      model.setHideExternals(true);
    
    // needs-to-compile
    if (argList.has("needstocompile"))
      model.setShowNeedsToCompile(true);
    else
      model.setShowNeedsToCompile(false);

    return new LocalProject(languagePack, projectFile, model);

  }

  /*--------------------------------------------------------------*/

  /** Return help for arguments. */
  @Override
  public String[] getOptionNames() {

    return new String[] {
      "Identifies the project settings to be processed. There are a number of ways to do this:",
      "             ",
      "Setting either -project OR -classes is MANDATORY. Where both are set, -classes will override",
      "the classpath settings in the project file:",
      "a)  -project=<project-file>  must point at an existing " + Branding.getBrand().getAppName() + " project",
      "                             file (*." + Branding.getBrand().getProjectExtn()[0] + ") created with the client",
      "b)  -classes=<classpath>     to point directly at the jars (or ",
      "                             classpath directories); if specified this will override project file setting",
      "           ",
      "You may optionally also specify the following additional switch(es):",
      "    -overview                [OPTIONAL] to reduce memory usage (at the cost of",
      "                             reduced granularity of the data); if specified this will override project file setting",
      "    -externals               [OPTIONAL] by default externals are hidden, to show external",
      "                             specify this parameter; if specified this will override project file setting"};

  }

  /*--------------------------------------------------------------*/

  /** Return examples of the commands. */
  @Override
  public String[] getCommandNames() {

    return new String[] {
      "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject -project=c:\\myproject.java." + Branding.getBrand().getProjectExtn()[0]
            + " -label=4.1.2",
      "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject -classes=c:\\myjar1.jar;c:\\myjar2.jar"
            + " -label=4.1.2"};

  }

  
  /*--------------------------------------------------------------*/
  
  private JavaAssemblySettings createFromHeadless(final HashMap args, final OperationContext context) {

	  try {
		  // Attempt to retrieve the default settings for this operation:
		  
		  JavaAssemblySettings settings = null;
		  
		  // Starts from a copy of the baseline settings, so only the classpath is replaced below.
		  DepotEntry baseline = getBaselineSnapshot(args, context);
		  
		  settings = new JavaAssemblySettings((JLanguagePack) context.getSession().getLanguagePack(), (JavaAssemblySettings)baseline.getSettings());
		  
		  // "const(THIS_FILE)" becomes the base directory. "const(THIS_FILE)/lib/a.jar" with base
		  // dir "/work" gives "/work/lib/a.jar".
		  settings.setProjectClasspath(ClassCollection.fromString(this.getArgument(args, HeadlessArguments.classpath, true).replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath()), null));
		  
		  return settings;
	  } catch (Exception e) {
		  // Any failure, including a missing classpath argument, is rethrown with an "[ERROR] "
		  // prefix.
		  throw new IllegalArgumentException("[ERROR] " + e);
	  }
  }

  /*--------------------------------------------------------------*/  
  
  /** Create a new assembly settings model from the arguments 
 * @param o the OperationContext
 * @param args the HashMap of arguments for the operation
 * @return the new displaymodel */
  @Override
  @SneakyThrows
  public LocalProject loadFromParams(Object o, final HashMap args) {
	  
	  final OperationContext context = (OperationContext) o;
	  
	  JavaAssemblySettings model = null;
	  File projectFile = null;
	  
	  // The project file is the local-project argument (as the build-helper wizard writes it); the
	  // project argument names the repository project and may carry the overrides.
	  HeadlessArgument local = (HeadlessArgument) args.get(HeadlessArguments.localProject);
	  HeadlessArgument argument = local != null ? local : (HeadlessArgument) args.get(HeadlessArguments.project);
	  
	  // With no project argument, the headless path is taken and the document has no project file.
	  if (argument == null){
		  // This is not a project-led operation. Attempt to construct settings from
		  // baseline (pseudo-project) settings and create an assembly settings directly from that.
		  
		  return new LocalProject(languagePack, projectFile, this.createFromHeadless(args, context));
	  } 
	  // Otherwise this IS a project-led operation:
	  
	  String value = local != null ? local.value : null;
	  
	  if (value != null)
	    projectFile = new File(value.replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath()));
	  
	  boolean create = false;
	  
	  // If they have explicitly referenced a project file, use it as a starting point:
	  if (projectFile != null) {
	      
	      // build the document
	      SAXBuilder builder = createSafeBuilder();
	      Document document = builder.build(projectFile);
	      
	      model = new JavaAssemblySettings(languagePack, document.getRootElement(), projectFile);
	  } else {
	      model = new JavaAssemblySettings(languagePack);
	      create = true;
	  }
	  // next, override with any classpath
	  
	  String classpath = argument.getOverrideValue("classpath");
	  
	  // Without a project file, a classpath override is mandatory; with one, the file's classpath
	  // is kept unless overridden.
	  if (classpath != null) {
	      model.setProjectClasspath(ClassCollection.fromString(classpath.replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath()), null));
	  } else if (create) {
		 throw new IllegalArgumentException("[ERROR] classpath must be defined as an override when no value passed for " + HeadlessArguments.localProject + "."); 
	  }
	  
	  
	  // Process any other overrides:
	  String overview = argument.getOverrideValue("overview");
	  // Unlike fromArgsAt, an absent override leaves the project value as it is. Only "true", in
	  // any case, turns the option on; any other value turns it off.
	  if (overview != null && overview.toLowerCase().equals("true"))
	      model.setDetailMode(false);
	  else if (overview != null)
	      model.setDetailMode(true);
	    
	  // externals
	  String externals = argument.getOverrideValue("externals");
	  if (externals != null && externals.toLowerCase().equals("true"))
	      model.setHideExternals(false);
	  else if (externals != null)
	      model.setHideExternals(true);
	    
	  // needs-to-compile
	  String ntc = argument.getOverrideValue("needstocompile");
	  if (ntc != null && ntc.toLowerCase().equals("true"))
	      model.setShowNeedsToCompile(true);
	  else if (ntc != null)
	      model.setShowNeedsToCompile(false);
	
	  return new LocalProject(languagePack, projectFile, model);
  }

  /*--------------------------------------------------------------*/

  /**
   * Create a new project model as dictated by user.
   */
  @Override
  public LocalProject loadWithParent(Component parent, Object projectTypeInfo) {

    // the settings to be filled in by the wizard
    final JavaAssemblySettings base = new JavaAssemblySettings(languagePack);

    // then create an appropriate wizard
    List wizardPanels = createWindowlets("new", (String)projectTypeInfo, base);

    // add option to apply transformation rules
    final TransformationsPanel transformationRules = new TransformationsPanel();
    // The rules panel is added after all other pages; its rules are read back only if the wizard
    // is not cancelled.
    wizardPanels.add(new com.miretra.widgets.wizard.SettingsWizardPanel(transformationRules));
    
    // Add windowlet for codemap mode
    if (Branding.getBrand().isCodemapEnabled()) {
	    com.miretra.seaview.browser.windowlets.codemap.CodemapLayoutPage codemapModePanel = new com.miretra.seaview.browser.windowlets.codemap.CodemapLayoutPage(languagePack);
	    
	    // Placed directly after the first BreakoutOption. If the list has none, the codemap panel
	    // is not added.
	    for (int i = 0 ; i < wizardPanels.size() ; i++) {
	    	if (wizardPanels.get(i) instanceof BreakoutOption) {
	    		wizardPanels.add(i+1, codemapModePanel);
	    		break;
	    	}
	    	
	    }
	    
    }

    ReorderableWizard newProjectDialog = new ReorderableWizard(parent, wizardPanels, true);

    // include glue so that the wizard can change the available options
    // depending on which option the user selects
    if (wizardPanels.get(0) instanceof ProjectTypePanel) {
      ((ProjectTypePanel)wizardPanels.get(0)).getChangeSupport().addPropertyChangeListener(newProjectDialog);
    }

    newProjectDialog.setTitle("New local project");
    newProjectDialog.setOptions(languagePack.getController().getApplication().getOptions());

    // the wizard edits the supplied settings
    newProjectDialog.start(base);

    if (!newProjectDialog.isCancelled()) {
      
      // copy over any transformation rules
      java.util.List rules = transformationRules.ruleTable.getRuleModel().getRules();
      // An empty rule table leaves the tags of the new settings untouched.
      if (!rules.isEmpty())
        base.setTransformations(rules);
      
      return new LocalProject(languagePack, null, base);
    }
    else
      return null;

  }

  /*--------------------------------------------------------------*/

  /**
   * Do not do anything.
   */
  @Override
  public void buildMenu(JMenuBar menuBar, MenuFactory componentFac, ActionFactory actionFactory) {

  }
  
  /*--------------------------------------------------------------*/
  
  /** @see com.miretra.seaview.ProjectFactory#promptLoad(com.miretra.seaview.LocalProject, java.awt.Component) */
  @Override
  public int promptLoad(LocalProject projectFile, Component parent) {
		
	final JavaAssemblySettings original    = (JavaAssemblySettings)projectFile.getSettings();
	final JavaAssemblySettings replacement = new JavaAssemblySettings(languagePack, original);
	
	// Called with null settings, so edit mode does not write the project type back.
	List windowlets = createWindowlets("edit", replacement.getProjectType(), null);

	WizardSequenceDialog wizard = new WizardSequenceDialog(parent, windowlets);
	
	wizard.setTitle("Project Settings");
	wizard.setLocationRelativeTo(parent);	
	// Overrides the title set two lines above; this is the one shown.
	wizard.setTitle("Project Properties");
	wizard.setOptions(languagePack.getController().getApplication().getOptions());	
	wizard.setSelectedIndex(lastSelection);
	wizard.start(replacement);
	
	// remember the selected page for next time
	lastSelection = wizard.getSelectedIndex();

	// check for cancel or no change; if so, return zero
	if (wizard.isCancelled() || replacement.equals(original)) {
	  // 0 means cancelled or unchanged. 1 means changed and isSameSettings is false. 2 means
	  // changed by equals but the same by isSameSettings. For 1 and 2 the model is replaced first.
	  return 0;
	}

	// user clicked OK. Replace the current settings with the
	// selected ones, then rebuild if necessary
	projectFile.setSettings(replacement);

	if (!replacement.isSameSettings(original)) {
	  return 1;
	}
	else {
	  return 2;
	}

  }

  /*--------------------------------------------------------------*/

  /** @see com.miretra.seaview.ProjectFactory#createRulesPanel() */
  @Override
  public com.miretra.widgets.rules.RulesPanel createRulesPanel() {
  	return new TransformationsPanel();
  }
  
  /*--------------------------------------------------------------*/     
  
  private List<WizardPanel> createWindowlets(String mode, String projectType, JavaAssemblySettings base) {
 
	  List windowlets = new ArrayList();
	    
	  // "new" adds the type chooser first and switches to the ALL type, so all three source pages
	  // follow.
	  if (mode.equals("new")) {
	    
		// add the project type panel when creating a new project
		final ProjectTypePanel projectTypePanel = new ProjectTypePanel(JProjectType.getUserProject(projectType));
		windowlets.add(projectTypePanel);   
		
		// use the 'all' project type
		projectType = JProjectType.ALL.type();   
	  
	  }
	    
	  if (projectType != null) {
		  
		// record the project type in the updated assembly settings
		if (base != null) {
		  base.setProjectType(projectType);
		}

	    if (projectType.equals(JProjectType.ECLIPSE_WORKSPACE.type()))    
	    	windowlets.add(new EclipseWorkspacePanel());    
			  
	    else if (projectType.equals(JProjectType.MAVEN.type()))    
	    	windowlets.add(new MavenProjectPanel());
		    
	    else if (projectType.equals(JProjectType.STATIC_CLASSPATH.type()))    
	    	windowlets.add(new ClasspathPanel2());
	  
	    else {
	
	    	// run for 'all', or any other type
	    	windowlets.add(new EclipseWorkspacePanel());    
	    	windowlets.add(new MavenProjectPanel());
	    	windowlets.add(new ClasspathPanel2());
	    }
	  
	  } else {  
	
	    // With no project type, the only source page is the classpath page.
	    windowlets.add(new ClasspathPanel2());   
	              
	  }   
	  
	  // options common to all project types
	  windowlets.add(new BreakoutOption());
	  // These follow BreakoutOption, which must stay among the common pages for the codemap panel
	  // to be placed after it.
	  windowlets.add(new GranularityPanel());
	  windowlets.add(new ExternalsPanel());
	  windowlets.add(new com.miretra.widgets.wizard.SettingsWizardPanel(new ExcludesPanel()));
	  windowlets.add(new com.miretra.widgets.wizard.SourcePathPanel());
	
	  return windowlets;
      
  }

  /*--------------------------------------------------------------*/
  
}
