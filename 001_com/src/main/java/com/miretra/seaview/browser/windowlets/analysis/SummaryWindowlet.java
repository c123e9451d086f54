/*
 * Shows a welcome page and, for the open hierarchy, a summary report produced by SummaryLoadTask
 * on a background thread. The content view is a WelcomeBrowser, else an FxWebPanel, else a Swing
 * HTML pane, whichever is first built without failure. The report needs a ReportTransformer built
 * from conf/report.xml and conf/report.xsl; without one no Options menu or toolbar toggle is
 * installed and no loading starts. Loading also starts only when a hierarchy view exists and a
 * web-capable view was built. It is triggered by selection, by finished XS-configuration or
 * layering jobs, and by a save that changes the show-as-module setting. Two toggle states persist
 * under the "overview" options.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.LayeringUpdateJob;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.ReportTransformer;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.cards.ContentPanel;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Component;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.html.HTMLEditorKit;

import org.jdom2.Document;
import org.jdom2.Element;

public class SummaryWindowlet extends Windowlet implements ProjectLifecycleListener, JobHook, Optionable {

  /**
   * The Swing pane is built before the other views, so it is ready for the last fallback below.
   */
  private final JEditorPane editorPane;
  final ContentPanel contentPanel;

  ReportTransformer reportTransformer;

  final ChooserBinder fileChooser;
  final CommandAction showTipsButton, excludeXsButton;
  final SummaryOptionsGroup metricsToggle;
  private ViewToggleControl viewToggle;
  private final MenuGroup menuGroup;

  // variables
  Document report = null;

  String imageBaseUrl = null;
  /**
   * onProjectSaved compares this with the current model's show-as-module setting and reloads the
   * summary when they differ.
   */
  boolean lastXsEnabled = false;

  /**
   * At most one of fxBrowser and webPanel ends up non-null; when both are null the Swing pane is
   * in use and can show only the welcome page.
   */
  WelcomeBrowser fxBrowser = null;
  FxWebPanel webPanel = null;
  
  public SummaryWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    // build the editor pane
    editorPane = new JEditorPane();
    editorPane.setEditable(false);
    editorPane.setContentType("text/html");
    editorPane.setEditorKit(new HTMLEditorKit());

    initialise();

    contentPanel = new ContentPanel();
    // WelcomeBrowser reads its controller from a static field, so that field is set before
    // construction; any failure falls back to JavaFX's web view, then the Swing HTML pane.
    try {
      // The static controller must be assigned before construction, because WelcomeBrowser reads
      // it from that field.
      WelcomeBrowser.controller = browser;
      fxBrowser = new WelcomeBrowser();
      contentPanel.add(fxBrowser.browserView);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      fxBrowser = null;
      // JavaFX's web view stands in for it; the Swing HTML pane when that cannot be made either
      try {
        webPanel = new FxWebPanel(browser);
        contentPanel.add(webPanel);
      } catch (Exception | Error e2) {
        HeadwayLogger.logStackTrace(e2);
        contentPanel.add(new JScrollPane(editorPane));
      }
    }

    // create the report transformer
    try {
      InputStream xml = browser.getApplication().getResourceStream("conf/report.xml");
      URL xsl = browser.getApplication().getResourceURL("conf/report.xsl");
      reportTransformer = new ReportTransformer(xml, xsl);
    }
    catch (Exception e) {
      // A null transformer disables report generation throughout: onSelect and onJobFinished
      // return early, and the option controls are not installed.
      reportTransformer = null;
    }

    // build the toolbar
    showTipsButton = new CommandAction("Show notes and tips");
    showTipsButton.setHandler(new ShowTipsAction(this));

    excludeXsButton = new CommandAction("Exclude XS metrics");
    excludeXsButton.setHandler(new ExcludeXsAction(this, controller));

    fileChooser = FileChooserFactory.getInstance().createPicker();
    fileChooser.setRememberDirectory(true);
    fileChooser.setStrict(false);

    metricsToggle = new SummaryOptionsGroup(this);
    viewToggle = new ViewToggle(this, browser);

    menuGroup = new MenuGroup(this);

    // The Options menu and the toolbar view toggle are added only when reports can be produced.
    if (reportTransformer != null) {
      JMenu menu = createMenu("Options");
      browser.getApplication().getMenuFactory().addCheckBoxMenuItem(menu, showTipsButton);

      // --- view toggle on the toolbar
      sideBar.add(viewToggle.getAction()).setBorderPainted(false);
      sideBar.add(new JToolBar.Separator(null));

      // --- report options
      menu.add(menuGroup.getAction());

      menu.addSeparator();
      browser.getApplication().getMenuFactory().addCheckBoxMenuItem(menu, excludeXsButton);

    }

    // Runs after all controls exist, because it disables them through setControlsEnabled.
    onChange((HierarchyModel) null);
    // Registering as a job hook and lifecycle listener makes job completions and project events
    // refresh this view.
    browser.getSettings().getContext().addJobHook(this);
    browser.addLifecycleListener(this);

    // give a welcome note here
    showWelcome();
  }

  private void showWelcome() {
    try {
      // The branch follows whichever view the constructor managed to build.
      if (webPanel != null) {
        webPanel.loadWelcomePage(new String(browser.getApplication().getResourceStream("conf/welcome.html").readAllBytes(), "UTF-8"));
      }
      else if (fxBrowser == null) {
        this.editorPane.setPage(browser.getApplication().getResourceURL("conf/welcome.html"));
      }
      else {
        WelcomeTemplate template = new WelcomeTemplate(browser);
        StringBuffer h = template.stripMetaTag();
        fxBrowser.loadHtml("conf/welcome-jfx.css", h.toString());
      }
      
      contentPanel.showContent();
    }
    catch (PageLoadException iue) {
      // After a page-load failure the content is still shown; the trace is logged only if showing
      // it fails too.
      try {
        contentPanel.showContent();
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(iue);
      }
    }
    catch (Exception ioe) {
      // Any other failure still reveals the content panel, then logs the trace.
      contentPanel.showContent();
      HeadwayLogger.logStackTrace(ioe);
    }
  }
  
  @Override
  public Component getComponent() {
    return this.contentPanel;
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public ViewRecordList getViewModel() {
    return null;
  }

  /**
   * The summary loads on a new thread, not on the caller's thread; it is skipped without a
   * hierarchy view, a transformer, or a web-capable view.
   */
  @Override
  protected void onSelect(HierarchyModel root) {
    // nothing to do until a hierarchy is shown
    if (regionalController.getHiView() == null)
      return;

    // the summary needs the report transformer and the browser view
    if (reportTransformer == null)
      return;
    else if (fxBrowser == null && webPanel == null) {
      return;
    }

    // start the background task
    new Thread(new SummaryLoadTask(this, root)::runJob).start();
  }

  @Override
  protected void onChange(HierarchyModel root) {
    // Dropping the report and disabling the controls keeps the old report's options unusable until
    // a new summary is collected.
    report = null;
    setControlsEnabled(false);
    contentPanel.showMessage(null);
  }

  @Override
  public void onJobStarted(Job j) {
    // Reports model creation only while a hierarchy view is open.
    if (regionalController.getHiView() == null)  return;

    if (j instanceof LoadModelTask) {
      contentPanel.showMessage("Creating model...");
    }
  }

  @Override
  public void onJobFinished(Job  j, boolean isFinished) {
    if ((regionalController.getHiView() == null) || (reportTransformer == null))
      return;
    else if (fxBrowser == null && webPanel == null) {
      return;
    }

    // A finished XS-configuration or layering job reloads the summary for the current hierarchy
    // view and marks the panel busy.
    if (j instanceof XSConfigurationJob || j instanceof LayeringUpdateJob) {
      contentPanel.showMessage("Refreshing...");
      new Thread(new SummaryLoadTask(this, regionalController.getHiView())::runJob).start();
      contentPanel.setBusy(true);
      contentPanel.showMessage("Collecting summary info...");
    }

    else if (j instanceof LoadModelTask && isFinished) {
      contentPanel.showMessage("Collecting summary info...");
    }
    else if (j instanceof LoadModelTask && !isFinished) {
      // An unfinished model load counts as cancelled.
      contentPanel.showMessage("Job cancelled");
    }
  }

  @Override
  public void onNavigate(GraphRequest newItem) {}

  @Override
  public void onProjectUnloaded(ModelHolder mh) {
    // Unloading a project returns the view to the welcome page.
    showWelcome();
  }

  @Override
  public void onProjectUpdated(ModelHolder mh, DepotEntry e) {
  }

  @Override
  public void onProjectSaved(ModelHolder state) {
    if (lastXsEnabled != browser.getCurrentModel().getSettings().isShowAsModule())
      onSelect(regionalController.getHiView());
  }

  @Override
  public void onHiViewRefactored(ModelHolder mh) {
  }

  @Override
  public void onHiViewClosed(ModelHolder mh) {
  }

  @Override
  public void onProjectLoaded(ModelHolder mh) {
  }

  @Override
  public void onHiViewOpened(ModelHolder mh) {
  }

  @Override
  public void onBroadcast(PerspectiveFrame newPerspective) {
  }

  /**
   * Takes the image folder URL from the location of /images/missing.gif, swapping the file name
   * for the language pack's folder (images/java for Java); "" on failure, and the result is cached.
   */
  final String getImageBase() {
    if (imageBaseUrl == null) {
      try {
        String imageFile = "missing.gif";
        String missingUrl = this.getClass().getResource("/images/"
            + imageFile).toString();
        // Cutting the length of "missing.gif" (11 characters) keeps everything up to and including
        // "images/" before the language name is appended.
        imageBaseUrl = missingUrl.substring(0, missingUrl.length()
            - imageFile.length())
            + browser.getSettings().getLanguagePack().getLanguageName();
      }
      catch (Exception e) {
        imageBaseUrl = "";
      }
    }
    return imageBaseUrl;
  }

  final void initialise() {
    initComponents();
  }

  private void initComponents() {
  }

  /**
   * Enables or disables the four option controls together; the exclude-XS toggle is not among
   * them.
   */
  void setControlsEnabled(boolean isOn) {
    showTipsButton.setEnabled(isOn);
    metricsToggle.setActionEnabled(isOn);
    menuGroup.setActionEnabled(isOn);
    viewToggle.setActionEnabled(isOn);
  }

  @Override
  public void save(Options options) {
    Options options1 = options.getOptions("overview");
    // Stores both toggles' selected states under the "overview" group.
    options1.setBoolean("show-tips", showTipsButton.getToggleHandler().isSelected());
    options1.setBoolean("disable-metrics", excludeXsButton.getToggleHandler().isSelected());
  }

  @Override
  public void restore(Options options) {
    Options options1 = options.getOptions("overview");
    // When the options are absent, tips are shown and metrics are not excluded.
    showTipsButton.getToggleHandler().setSelected(options1.getBoolean("show-tips", true));
    excludeXsButton.getToggleHandler().setSelected(options1.getBoolean("disable-metrics", false));
  }
}
