/*
 * Creates LocalProject instances backed by DotNetSettings from five sources: a new-project wizard,
 * a settings dialog on an existing project, a project XML file, command-line arguments and a
 * headless parameter map. The command-line and headless routes parse the optional project file
 * with SAXBuilder and then apply the assemblyList, overview and externals overrides on top of it.
 * Both wizard routes start from the page list made by buildPanels. The only state kept between
 * calls is dialogResult, the wizard page last shown by promptLoad.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessArguments;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.brands.Branding;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.windowlets.codemap.CodemapLayoutPage;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.FilePaths;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.wizard.SequenceWizardDialog;
import com.miretra.widgets.wizard.SettingsWizardPanel;
import com.miretra.widgets.wizard.WizardSequenceDialog;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuBar;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class DotNetCliHandler extends HeadlessArguments implements ProjectFactory
{

  /**
   * Index of the page the settings dialog was on when it last closed; the next promptLoad reopens
   * on that page, starting from the first page.
   */
  private int dialogResult = 0;

  public DotNetCliHandler(NLanguagePack languagePack)
  {
    this.languagePack = languagePack;
  }

  private NLanguagePack languagePack;

  @Override
  public void buildMenu(JMenuBar aJMenuBar, MenuFactory aMFactory, ActionFactory aFFactory)
  {
    // none
  }

  @Override
  public boolean processArgs(int loadMode, ArgList args)
  {
    // Arguments are accepted when either a project or an assemblyList value is present; loadMode
    // plays no part in the decision.
    return (args.getValue("project") != null) || (args.getValue("assemblyList") != null);
  }

  @Override
  public int promptLoad(LocalProject p, Component aParent)
  {
    // The dialog edits a copy, so cancelling leaves the project's settings untouched; the cast
    // requires the project to hold DotNetSettings.
    DotNetSettings current = (DotNetSettings) p.getSettings();
    DotNetSettings s = new DotNetSettings(languagePack, current);
    List pages = buildPanels();

    WizardSequenceDialog dlg = new WizardSequenceDialog(aParent, pages);
    dlg.setTitle("Project Settings");
    dlg.setLocationRelativeTo(aParent);
    // This second setTitle replaces the one above, so the dialog shows "Project Properties".
    dlg.setTitle("Project Properties");
    dlg.setOptions(languagePack.getController().getApplication().getOptions());
    dlg.setSelectedIndex(dialogResult);
    dlg.start(s);

    dialogResult = dlg.getSelectedIndex();

    // Returns 0 when the dialog is cancelled or the copy equals the current settings; otherwise
    // the copy is stored and the result is 1 when isSameSettings is false and 2 when it is true.
    if (!dlg.isCancelled() && !s.equals(current))
    {
      p.setSettings(s);
      if (!s.isSameSettings(current))
        return 1;
      else
        return 2;
    }
    else
    {
      return 0;
    }

  }

  @Override
  public String[] getOptionNames()
  {
    return new String[]
    {
        "Identifies the project settings to be processed. There are a number of ways to do this:",
        "             ",
        "Setting either -project OR -classes is MANDATORY. Where both are set, -assemblyList will override",
        "the assemblylist settings in the project file:",
        "a)  -project=<project-file>  must point at an existing " + Branding.getBrand().getAppName() + " project",
        "                             file (*." + Branding.getBrand().getProjectExtn()[0] + ") created with the client",
        "b)  -assemblyList=<classpath>     to point directly at the assemblies",
        "                             if specified this will override project file setting",
        "           ",
        "You may optionally also specify the following additional switch(es):",
        "    -overview                [OPTIONAL] to reduce memory usage (at the cost of",
        "                             reduced granularity of the data); if specified this will override project file setting",
        "    -externals               [OPTIONAL] by default externals are hidden, to show external",
        "                             specify this parameter; if specified this will override project file setting"
    };
  }

  @Override
  public String[] getCommandNames()
  {
    // Two example command lines, one per loading route: a project file, and a direct assembly list
    // separated by semicolons.
    return new String[]
    {
        "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject" + " -project=c:\\myproject.java."
            + Branding.getBrand().getProjectExtn()[0] + " -label=4.1.2",
        "java " + S101Publisher.class.getName() + " c:\\" + Branding.getBrand().getDefaultRepository() + " MyProject" + " -" + "assemblyList"
            + "=c:\\myjar1.jar;c:\\myjar2.jar" + " -label=4.1.2"

    };
  }

  @Override
  public LocalProject loadWithParent(Component aParent, Object aTag)
  {
    DotNetSettings settings = new DotNetSettings(languagePack);
    List pages = buildPanels();
    // The transformations page is added only for a new project; buildPanels leaves it out, so
    // promptLoad's dialog does not show it.
    TransformationsPage transformations = new TransformationsPage();
    pages.add(new SettingsWizardPanel(transformations));

    if (Branding.getBrand().isCodemapEnabled())
    {
      CodemapLayoutPage layoutcodemap = new CodemapLayoutPage(languagePack);

      // insert it after the breakout page
      for (int i = 0; i < pages.size(); i++)
      {
        if (pages.get(i) instanceof BreakoutPanel)
        {
          pages.add(i + 1, layoutcodemap);
          break;
        }
      }
    }

    SequenceWizardDialog pd = new SequenceWizardDialog(aParent, pages, true);
    pd.setTitle("New local project");
    pd.setOptions(languagePack.getController().getApplication().getOptions());
    pd.start(settings);

    // Cancelling returns null, and the caller must handle that result.
    if (pd.isCancelled())
      return null;
    // the rules of the transformations page become the project's
    if (!transformations.ruleTable.getRuleModel().getRules().isEmpty())
      settings.setTransformations(transformations.ruleTable.getRuleModel().getRules());
    // The project has no file yet, so it starts out unsaved.
    return new LocalProject(languagePack, null, settings);
  }

  /**
   * A new list is built on each call because loadWithParent inserts pages into it, and the order
   * matters for where the codemap page goes.
   */
  private List buildPanels()
  {
    List pages = new ArrayList();
    pages.add(new AssembliesPanel());
    pages.add(new BreakoutPanel());
    pages.add(new GranularityPanel());
    pages.add(new ExternalsPanel());
    pages.add(new SettingsWizardPanel(new NExcludesPanel()));

    return pages;
  }

  @Override
  public RulesPanel createRulesPanel()
  {
    return new TransformationsPage();
  }

  @Override
  public ModelSettings getDefaultSettings()
  {
    return new DotNetSettings(languagePack);
  }

  @Override
  @SneakyThrows
  public ModelSettings readSettings(File aFile)
  {
    // @SneakyThrows lets the checked parse and IO exceptions from SAXBuilder pass to the caller
    // without being declared.
    Document prjDoc = new SAXBuilder().build(aFile);
    return new DotNetSettings(languagePack, prjDoc.getRootElement(), aFile);
  }

  @Override
  public LocalProject loadFile(File aFile)
  {
    return new LocalProject(languagePack, aFile, readSettings(aFile));
  }

  @Override
  @SneakyThrows
  public LocalProject loadWithMode(int aLoadMode, ArgList anArgs)
  {
    File file = null;
    DotNetSettings s;

    String projectPath = anArgs.getValue("project");

    if (projectPath != null)
      file = new File(projectPath);

    Object assemblyList = null;
    boolean useDefaultSettings = false;

    if (file != null)
    {
      Document prjDoc = new SAXBuilder().build(file);
      s = new DotNetSettings(languagePack, prjDoc.getRootElement(), file);
    }
    else
    {
      useDefaultSettings = true;
      s = new DotNetSettings(languagePack);
    }

    // The second argument is true only when no project file was given.
    String assemblyListVal = anArgs.getValue("assemblyList", useDefaultSettings);

    if (assemblyListVal != null)
    {
      // The list is parsed with no base directory and replaces any assembly list read from the
      // project file.
      Classpath cp = Classpath.parse(assemblyListVal, null);
      s.setAssemblyList(cp);
    }

    // Both flags are always overwritten here: without -overview detail mode is on, and without
    // -externals externals are hidden, even if the project file said otherwise.
    if (anArgs.has("overview"))
    {
      s.setDetailMode(false);
    }
    else
    {
      s.setDetailMode(true);
    }
    if (anArgs.has("externals"))
    {
      s.setHideExternals(false);
    }
    else
    {
      s.setHideExternals(true);
    }

    return new LocalProject(languagePack, file, s);
  }

  @Override
  public LocalProject loadFromArgs(ArgList anArgs)
  {
    // Delegates with load mode 0.
    return loadWithMode(0, anArgs);
  }

  /**
   * Copies the settings of the baseline snapshot and replaces its assembly list, with each
   * const(THIS_FILE) replaced by the absolute base directory; for example
   * "const(THIS_FILE)/bin/a.dll" with base /work becomes "/work/bin/a.dll". Any failure, including
   * a missing argument, is rethrown as an IllegalArgumentException whose message starts with
   * "[ERROR] ".
   */
  private DotNetSettings buildFromProperties(HashMap args, OperationContext context)
  {
    try
    {
      DepotEntry p = getBaselineSnapshot(args, context);
      DotNetSettings s = new DotNetSettings((NLanguagePack) context.getSession().getLanguagePack(), (DotNetSettings) p.getSettings());
      s.setAssemblyList(Classpath.parse(getArgument(args, "assemblyList", true).replace("const(THIS_FILE)", context.getBaseDir().getAbsolutePath()), null));

      return s;
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("[ERROR] " + e);
    }
  }

  /**
   * @param context this is actually the OperationContext
   * @param args a map of parameters that must be used to populate a project settings set
   * @return a new dotnet project configured from the given parameters
   */
  @Override
  @SneakyThrows
  public LocalProject loadFromParams(Object context, HashMap args)
  {
    OperationContext operationContext = (OperationContext) context;

    File file = null;
    DotNetSettings s;
    String assemblyList = null;

    HeadlessArgument taggedProject = (HeadlessArgument) args.get(HeadlessArguments.project);

    // easy check - if there's no 'project' parameter at all, we can default
    // to finding ALL assemblies passed in directly
    String projectSetting = FilePaths.getSetting(HeadlessArguments.project);

    // A project setting found through FilePaths takes precedence over the project entry in the
    // parameter map.
    if (projectSetting != null)
    {
      taggedProject = new HeadlessArgument(HeadlessArguments.project, projectSetting);
    }

    // With no project from either source, settings come from the baseline snapshot and the
    // override steps below are skipped.
    if (taggedProject == null)
    {
      s = buildFromProperties(args, operationContext);
    }
    else
    {

      String projectPath = taggedProject.value;

      if (projectPath != null)
        file = new File(projectPath.replace("const(THIS_FILE)", operationContext.getBaseDir().getAbsolutePath()));

      boolean useDefaultSettings = false;

      if (file != null)
      {
        Document prjDoc = new SAXBuilder().build(file);
        s = new DotNetSettings(languagePack, prjDoc.getRootElement(), file);
      }
      else
      {
        useDefaultSettings = true;
        s = new DotNetSettings(languagePack);
      }

      // The assemblyList override on the project argument can itself be replaced by an
      // assemblyList setting from FilePaths.
      assemblyList = taggedProject.getOverrideValue("assemblyList");

      String assem = FilePaths.getSetting("assemblyList");
      if (assem != null)
      {
        assemblyList = assem;
      }

      if (assemblyList != null)
      {
        // convert for THIS_FILE
        assemblyList = assemblyList.replace("const(THIS_FILE)", operationContext.getBaseDir().getAbsolutePath());
        // Each entry is expanded as follows: a directory adds each file its AssemblyFileFilter
        // accepts, an existing file adds its absolute path, and an entry that does not exist is
        // dropped. Every addition is prefixed with the separator, so with ":" as separator
        // "/a:/b/x.dll", where /a holds y.dll, becomes ":/a/y.dll:/b/x.dll".
        String[] assemblyLevelPatterns = assemblyList.split(File.pathSeparator);
        assemblyList = "";
        for (String assemblyLevelPattern : assemblyLevelPatterns)
        {
          File assemblyfile = new File(assemblyLevelPattern);
          if (assemblyfile.exists() && assemblyfile.isDirectory())
          {
            for (File dirform : assemblyfile.listFiles(new AssemblyFileFilter()))
              assemblyList += File.pathSeparator + dirform;
          }
          else if (assemblyfile.exists() && assemblyfile.isFile())
          {
            assemblyList += File.pathSeparator + assemblyfile.getAbsolutePath();
          }
        }
        Classpath cp = Classpath.parse(assemblyList, null);

        s.setAssemblyList(cp);
      }
      else if (useDefaultSettings)
      {
        // must have something to fall back on
        throw new IllegalArgumentException("[ERROR] assemblyList must be defined as an override when no value passed for " + HeadlessArguments.project
            + ".");
      }

      // Override values are tri-state: "true" in any case turns detail mode off, any other value
      // turns it on, and a missing value keeps the project file's setting. Externals follow the
      // same pattern.
      String ovw = taggedProject.getOverrideValue("overview");

      if (ovw != null && ovw.toLowerCase().equals("true"))
      {
        s.setDetailMode(false);
      }
      else if (ovw != null)
      {
        s.setDetailMode(true);
      }

      String ext = taggedProject.getOverrideValue("externals");

      if (ext != null && ext.toLowerCase().equals("true"))
      {
        s.setHideExternals(false);
      }
      else if (ext != null)
      {
        s.setHideExternals(true);
      }
    }

    return new LocalProject(languagePack, file, s);
  }

  @Override
  public LocalProject loadFromXml(Element aElement)
  {
    // Passing no file means the base directory comes only from the base settings or the element's
    // relativeto attribute.
    DotNetSettings s = new DotNetSettings(languagePack, aElement, null);

    return new LocalProject(languagePack, null, s);
  }
}
