package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hiView.HiView;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ItemCollection;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.seaview.browser.LayeringUpdateJob;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ViewToggleControl;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.pages.ReportTransformer;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.cards.ContentPanel;
import com.miretra.widgets.chooser.ChooserBinder;
import com.miretra.widgets.chooser.FileChooserFactory;
import com.miretra.widgets.perspective.Perspective;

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

/**
 * Shows the welcome page and, once a hierarchy is loaded, the summary report, refreshed from job
 * progress events.
 */
public class SummaryWindowlet extends Windowlet implements ModelListener, JobHook, Optionable {

  private final JEditorPane editorPane;
  final ContentPanel contentPanel;

  ReportTransformer reportTransformer;

  final ChooserBinder toolBarPanel;
  final CommandAction showTipsButton, excludeXsButton;
  final SummaryOptionsGroup metricsToggle;
  private ViewToggleControl viewToggle;
  private final MenuGroup menuGroup;

  // variables
  Document report = null;

  String imageBaseUrl = null;
  boolean lastXsEnabled = false;

  WelcomeBrowser fxBrowser = null;
  
  public SummaryWindowlet(RegionalController controller, Element windowletTag) {
    super(controller, windowletTag);

    // build the editor pane
    editorPane = new JEditorPane();
    editorPane.setEditable(false);
    editorPane.setContentType("text/html");
    editorPane.setEditorKit(new HTMLEditorKit());

    // Runs before contentPanel and the actions are built, so initialise must not touch them.
    initialise();

    contentPanel = new ContentPanel();
    // WelcomeBrowser reads its controller from a static field, so that field is set before
    // construction; any failure falls back to the Swing HTML pane.
    try {
      WelcomeBrowser.controller = regionalController;
      fxBrowser = new WelcomeBrowser();
      contentPanel.add(fxBrowser.browserView);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      fxBrowser = null;
      contentPanel.add(new JScrollPane(editorPane));
    }

    // create the report transformer
    try {
      InputStream xml = regionalController.getApplication().getResourceStream("conf/report.xml");
      URL xsl = regionalController.getApplication().getResourceURL("conf/report.xsl");
      reportTransformer = new ReportTransformer(xml, xsl);
    }
    catch (Exception e) {
      reportTransformer = null;
    }

    // build the toolbar
    showTipsButton = new CommandAction("Show notes and tips");
    showTipsButton.setHandler(new ShowTipsAction(this));

    excludeXsButton = new CommandAction("Exclude XS metrics");
    excludeXsButton.setHandler(new ExcludeXsAction(this, controller));

    toolBarPanel = FileChooserFactory.getInstance().createBinder();
    toolBarPanel.setPersistent(true);
    toolBarPanel.setStrict(false);

    metricsToggle = new SummaryOptionsGroup(this);
    viewToggle = new ViewToggle(this, regionalController);

    menuGroup = new MenuGroup(this);

    if (reportTransformer != null) {
      JMenu menu = getMenu("Options");
      regionalController.getApplication().getMenuSupport().addToggleItem(menu, showTipsButton);

      // --- view toggle on the toolbar
      toolBar.add(viewToggle.getAction()).setBorderPainted(false);
      toolBar.add(new JToolBar.Separator(null));

      // --- report options
      menu.add(menuGroup.getMenu());

      menu.addSeparator();
      regionalController.getApplication().getMenuSupport().addToggleItem(menu, excludeXsButton);

    }

    // Starts with no root; the summary appears only after a model change with a hierarchy present.
    setRoot((HiView) null);
    regionalController.getWorkspace().getNotifier().register(this);
    regionalController.register(this);

    // give a welcome note here
    showWelcome();
  }

  /**
   * Uses the static welcome.html page without the browser, or the rendered template with it; the
   * content panel is shown even when loading fails.
   */
  private void showWelcome() {
    try {
      if (fxBrowser == null) {
        this.editorPane.setPage(regionalController.getApplication().getResourceURL("conf/welcome.html"));
      }
      else {
        WelcomeTemplate template = new WelcomeTemplate(viewContext.getSettings());
        StringBuffer h = template.render();
        fxBrowser.loadHtml("conf/welcome-jfx.css", h.toString());
      }
      
      contentPanel.showContent();
    }
    catch (PageLoadException iue) {
      // Logs the page-load exception only if showContent also throws.
      try {
        contentPanel.showContent();
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(iue);
      }
    }
    catch (Exception ioe) {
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
  public ItemCollection getSelectedItems() {
    return null;
  }

  @Override
  protected void onModelChanged(HiView root) {
    // nothing to do until a hierarchy is shown
    if (viewContext.getHierarchy() == null)
      return;

    // the summary needs the report transformer and the browser view
    if (reportTransformer == null)
      return;
    else if (fxBrowser == null) {
      return;
    }

    // start the background task
    new Thread(new SummaryLoadTask(this, root)).start();
  }

  @Override
  protected void onModelReset(HiView root) {
    report = null;
    setControlsEnabled(false);
    contentPanel.showMessage(null);
  }

  @Override
  public void onJobStarted(Job j) {
    if (viewContext.getHierarchy() == null)  return;

    if (j instanceof LoadModelTask) {
      contentPanel.showMessage("Creating model...");
    }
  }

  @Override
  public void onJobFinished(Job  j, boolean isFinished) {
    if ((viewContext.getHierarchy() == null) || (reportTransformer == null))
      return;
    else if (fxBrowser == null) {
      return;
    }

    // Configuration and refresh jobs rebuild the summary for the current view; the messages are
    // set after the thread starts, so the loader may overwrite them.
    if (j instanceof XSConfigurationJob || j instanceof LayeringUpdateJob) {
      contentPanel.showMessage("Refreshing...");
      new Thread(new SummaryLoadTask(this, regionalController.getViewManager().getCurrentView())).start();
      contentPanel.setBusy(true);
      contentPanel.showMessage("Collecting summary info...");
    }

    else if (j instanceof LoadModelTask && isFinished) {
      contentPanel.showMessage("Collecting summary info...");
    }
    else if (j instanceof LoadModelTask && !isFinished) {
      contentPanel.showMessage("Job cancelled");
    }
  }

  @Override
  public void onSelectionChanged(GraphRequest newItem) {}

  @Override
  public void onModelLoaded(ModelHolder mh) {
    showWelcome();
  }

  @Override
  public void onDepotEntryChanged(ModelHolder mh, DepotEntry e) {
  }

  @Override
  public void onStateChange(ModelHolder state) {
    // lastXsEnabled is never assigned here, so once XS is enabled every state change reloads the
    // summary.
    if (lastXsEnabled != regionalController.getWorkspace().getSettings().isXsEnabled())
      onModelChanged((HiView) null);
  }

  @Override
  public void onModelClosing(ModelHolder mh) {
  }

  @Override
  public void onModelClosed(ModelHolder mh) {
  }

  @Override
  public void onModelSaved(ModelHolder mh) {
  }

  @Override
  public void onModelUnloading(ModelHolder mh) {
  }

  @Override
  public void onPerspectiveChanged(Perspective newPerspective) {
  }

  /**
   * Takes the image folder URL from the location of /images/missing.gif, swapping the file name
   * for the configured folder; "" on failure, and the result is cached.
   */
  final String getImageBase() {
    if (imageBaseUrl == null) {
      try {
        String imageFile = "missing.gif";
        String missingUrl = this.getClass().getResource("/images/"
            + imageFile).toString();
        imageBaseUrl = missingUrl.substring(0, missingUrl.length()
            - imageFile.length())
            + regionalController.getWorkspace().getSettings().getImageFolder();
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

  private void setControlsEnabled(boolean isOn) {
    showTipsButton.setEnabled(isOn);
    metricsToggle.setEnabled(isOn);
    menuGroup.setEnabled(isOn);
    viewToggle.setEnabled(isOn);
  }

  @Override
  public void save(Options options) {
    Options options1 = options.getOptions("overview");
    options1.setBoolean("show-tips", showTipsButton.getToggle().isSelected());
    options1.setBoolean("disable-metrics", excludeXsButton.getToggle().isSelected());
  }

  @Override
  public void restore(Options options) {
    Options options1 = options.getOptions("overview");
    // Tips default to on and XS exclusion to off when no options are stored.
    showTipsButton.getToggle().setSelected(options1.getBoolean("show-tips", true));
    excludeXsButton.getToggle().setSelected(options1.getBoolean("disable-metrics", false));
  }
}
