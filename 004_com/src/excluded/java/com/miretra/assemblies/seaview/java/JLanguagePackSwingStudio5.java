/*
 * Swing language pack that keeps the BrowserController given to init and uses it to serve view
 * models by role, to compute a line table for a selected Java node, and to run the dialogs that
 * create or edit a project's JProjectConfig. init must run before the other methods, because
 * lookupModel, applyConfig and the command line viewer all reach the controller. resolveItem and
 * indexOfItem both get their dialog pages from createPages, which picks workspace or classpath
 * pages from a project type. The two viewers are built on first request and then reused, and the
 * command line viewer is built on top of the lang pack viewer's panel.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.lang.java.Archive;
import com.miretra.lang.java.JavaTreeNode;
import com.miretra.lang.java.nodes.JavaArchiveNode;
import com.miretra.lang.java.nodes.JavaNode;
import com.miretra.lang.java.source.LineNumberFinder;
import com.miretra.lang.java.source.SourceLocator;
import com.miretra.lang.java.xb.JProjectType;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectDescriptor;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.interaces.ClientLanguagePack;
import com.miretra.seaview.browser.windowlets.codemap.CodemapSettingsPage;
import com.miretra.util.text.LineTable;
import com.miretra.widgets.wizard.DefaultSettingsPage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

@Deprecated
public class JLanguagePackSwingStudio5
  extends JLanguagePack  implements ClientLanguagePack
{
  //***************************************************************************
  // Members
  //***************************************************************************

  @Deprecated
  protected BrowserController browserController;

  //***************************************************************************
  // Init methods
  //***************************************************************************

  @Override
  @Deprecated
  public void init(Object controller, Object launchActions)
  {
    // The controller is stored before delegating to super.init. The cast throws ClassCastException
    // when the argument is not a BrowserController.
    this.browserController = (BrowserController)controller;
    super.init(controller, launchActions);
  }

  //***************************************************************************
  // Public methods
  //***************************************************************************

  @Deprecated
  public final BrowserController getController()
  {
    // Until init has stored a controller this throws instead of returning null, so
    // getCmdlineViewer fails early when called too soon.
    if (browserController == null)
      throw new IllegalStateException("Controller not set yet!");
    return browserController;
  }

  @Override
  public void installMenuBar(JMenuBar menuBar, com.miretra.widgets.views.LaunchActions launchActions, com.miretra.widgets.views.NodeView nodeView)
  {
  }



  @Override
  public com.miretra.widgets.panels.ToolPanel getToolPanel()
  {
    // Each call returns a new page instance, so callers do not share page state.
    return new CodemapDescriptionPage();
  }

  /**
   * Built on first use by getLangPackViewer and returned for the role "src_langpack_viewer" after
   * that.
   */
  private LangPackViewer langPackViewer = null;

  /**
   * Built on first use by getCmdlineViewer. It wraps the lang pack viewer's panel.
   */
  com.miretra.seaview.browser.CommandLineViewer cmdlineViewer = null;


  @Override
  public com.miretra.widgets.views.ViewModel lookupModel(String role)
  {
    // The two fixed roles are served by this pack's own viewers before the controller's registry
    // is consulted.
    if ("src_langpack_viewer".equals(role))
      return getLangPackViewer();
    if ("src_cmdline_viewer".equals(role))
      return getCmdlineViewer();

    // Any other role is looked up in the controller's model registry, and the result is null when
    // nothing is registered under it.
    com.miretra.widgets.views.ViewModel model = browserController.getModelRegistry().find(role);
    if (model != null)
      return model;

    return null;
  }


  @Override
  public String getTitle()
  {
    return getResourcePath() + "/source.gif";
  }

  //***************************************************************************
  // Private methods
  //***************************************************************************

  private LangPackViewer getLangPackViewer()
  {
    if (langPackViewer == null)
    {
      langPackViewer = new LangPackViewer(this);
    }
    return langPackViewer;
  }

  private com.miretra.seaview.browser.CommandLineViewer getCmdlineViewer()
  {
    if (cmdlineViewer == null)
    {
      // Building this viewer first forces the lang pack viewer into existence, because it needs
      // that viewer's panel, and it needs the controller that init stored.
      cmdlineViewer = new com.miretra.seaview.browser.CommandLineViewer(getController(),
          getLangPackViewer().viewerPanel);
    }
    return cmdlineViewer;
  }

  @Override
  public void applyConfig(BrowserContext context)
  {
    // The project's settings are cast to JProjectConfig, which supplies both the source path and
    // the source options used below.
    JProjectConfig srcConfig = (JProjectConfig)browserController.getProject().getSettings();

    // Only Java nodes get a line table. Any other target marks the context as not applicable and
    // leaves its line tables alone.
    if (context.target instanceof JavaNode)
    {
      JavaTreeNode root = ((JavaNode)context.target).getTreeNode();
      JavaTreeNode treeRoot = root.getRoot();
      // An archive is known only when the target is an archive node. Otherwise null goes to the
      // line number lookup.
      Archive archive = context.target instanceof JavaArchiveNode ?
          ((JavaArchiveNode)context.target).getContainer().getArchive() : null;

      SourceLocator lm = new SourceLocator(treeRoot, srcConfig.getSourcePath());
      // When locate returns null, nothing is attached and context.lineTables keeps its previous
      // value.
      LineTable lineTable = lm.locate(srcConfig.getSourceOptions(), languageContext, null);
      if (lineTable != null)
      {
        LineNumberFinder lnf = new LineNumberFinder(lm, lineTable);

        // When the current line cannot be found, both Errors and Exceptions are logged. The table
        // is still attached, with its current line left unchanged.
        try
        {
          lineTable.setCurrentLine(lnf.getLineNumberFor(root, archive));
        }
        catch (Error err)
        {
          HeadwayLogger.info(" getLineNumberFor() Error " + err.getMessage());
        }
        catch (Exception e)
        {
          HeadwayLogger.info(" getLineNumberFor() Exception " + e.getMessage());
        }

        // Any earlier list is replaced by a new list holding just this table.
        context.lineTables = new java.util.ArrayList();
        context.lineTables.add(lineTable);
      }
    } else
    {
      context.applicable = false;
    }
  }

  //***************************************************************************
  // Service methods
  //***************************************************************************

  private int settingsResult = 0; // retained between edits of the project properties
  private final String scriptTextKey = "generate.publish.script.text";


  /**
   * Shows the new-project wizard over a fresh JProjectConfig. It returns a descriptor wrapping
   * those settings when the user confirms, and null when the dialog is cancelled.
   */
  @Override
  public ProjectDescriptor resolveItem(Component parent, Object type)
  {
    // create panels
    JProjectConfig defaultSettings = new JProjectConfig(this);

    // type is cast to String and used twice: as the action passed to createPages and as the key
    // for the pinned project type.
    java.util.List pages = createPages((String)type, JProjectType.getUserProject((String)type).type(), defaultSettings);

    CodemapDescriptionPage codemapDescPage = null;

    if (codemapDescPage != null)
      pages.add(codemapDescPage);


    // create dialog
    com.miretra.widgets.wizard.WizardDialog dialog = new com.miretra.widgets.wizard.WizardDialog(parent, pages, true);

    // let the dialog listen to the type chooser of the first page
    Object firstPage = pages.get(0);
    // Only the "new" action puts a ProjectTypePage first, so for any other type no listener is
    // added.
    if (firstPage instanceof ProjectTypePage)
      ((ProjectTypePage)firstPage).getTypeChooser().addPropertyChangeListener(dialog);

    dialog.setTitle("New local project");
    dialog.applyDialogSettings(getEnvironment().getDialogSettings());

    dialog.setMargins(0, 30);

    // make changes
    dialog.edit(defaultSettings);

    // dialog.edit writes the user's input into defaultSettings, so on confirmation that same
    // object becomes the new project's settings.
    if (!dialog.isCancelled())
    {
      if (codemapDescPage != null)
      {
        // we need to update codemap folder plugin properties
        java.util.List transList = codemapDescPage.folderPlugin.getModel().getTransformations();
        if (!transList.isEmpty())
        {
          defaultSettings.setTransformations(transList);
        }
      }
      return new ProjectDescriptor(this, null, defaultSettings);
    }

    return null;
  }

  /**
   * Edits a copy of the item's settings. It returns 0 when the dialog is cancelled or nothing
   * changed, 1 when the settings changed, and 2 when the change also affects scanning. The item's
   * settings are replaced only in the last two cases.
   */
  @Override
  public int indexOfItem(ProjectDescriptor item, Component parent)
  {
    final JProjectConfig realConfig = (JProjectConfig)item.getSettings();

    // make dialog
    JProjectConfig originalData = new JProjectConfig(this, realConfig);
    // With action "edit" and null settings, no type page is added and the copy's project type is
    // not overwritten. The pages shown follow the copy's current type.
    java.util.List pages = createPages("edit", originalData.getProjectType(), null);

    com.miretra.widgets.wizard.PropertiesDialog dialog = new com.miretra.widgets.wizard.PropertiesDialog(parent, pages);
    dialog.setTitle("Project Settings");
    dialog.setLocationRelativeTo(parent);

    final String title = "Project Properties";
    dialog.setTitle(title);
    dialog.applyDialogSettings(getEnvironment().getDialogSettings());

    // The dialog's option state is carried in settingsResult from one edit to the next within this
    // pack instance.
    dialog.setOptionState(settingsResult);

    // edit!
    dialog.edit(originalData);

    // make changes
    settingsResult = dialog.getOptionState();
    if (!dialog.isCancelled())
    {
      // realConfig is never changed. The edited copy replaces it only when the two are not equal.
      if (!originalData.equals(realConfig))
      {
        item.setSettings(originalData);
        // affectsScanning compares the new settings with the old ones and decides between 2 and 1.
        if (originalData.affectsScanning((Object)realConfig))
          return 2;
        else
          return 1;
      }
    }

    return 0;
  }

  private java.util.List<com.miretra.widgets.wizard.WizardPage> createPages(String action, String pinnedType, JProjectConfig settings)
  {
    List pages = new ArrayList();

    // For "new", the type page comes first and the pinned type is replaced by ALL's type, which
    // then goes through the same type dispatch below.
    if (action.equals("new"))
    {
      //  a new project gets a dedicated type page and shows the pages of all types
      pages.add(new ProjectTypePage(JProjectType.getUserProject(pinnedType)));
      pinnedType = JProjectType.ALL.type();
    }

    // Each of the four known types adds only its own page, so MAVEN yields just MavenProjectPage.
    // Any other non-null type adds all four pages, and a null type adds only StaticClasspathPage.
    if (pinnedType != null)
    {
      // When settings are given, the type chosen here is written into them; for the "new" action
      // this is ALL's type.
      if (settings != null)
        settings.setProjectType(pinnedType);

      if (pinnedType.equals(JProjectType.ECLIPSE_WORKSPACE.type()))
      {
        pages.add(new EclipseWorkspacePage());
      } else if (pinnedType.equals(JProjectType.S101_WORKSPACE.type()))
      {
        pages.add(new S101WorkspacePage());
      } else if (pinnedType.equals(JProjectType.MAVEN.type()))
      {
        pages.add(new MavenProjectPage());
      } else if (pinnedType.equals(JProjectType.STATIC_CLASSPATH.type()))
      {
        pages.add(new StaticClasspathPage());
      } else
      {
        pages.add(new EclipseWorkspacePage());
        pages.add(new S101WorkspacePage());
        pages.add(new MavenProjectPage());
        pages.add(new StaticClasspathPage());
      }
    } else
    {
      pages.add(new StaticClasspathPage());
    }


    // The codemap settings page appears only for new projects, and only when the current brand
    // enables codemaps.
    if (action.equals("new") && Branding.getBrand().isCodemapEnabled())
      pages.add(new CodemapSettingsPage(this));

    // These four pages are appended whatever the action and type, so they always come last, in
    // this order.
    pages.add(new OptionsPage());
    pages.add(new AdvancedOptionsPage());

    // filters page
    pages.add(new JExcludesPanel());

    // default settings page
    pages.add(new DefaultSettingsPage());

    return pages;
  }
}
