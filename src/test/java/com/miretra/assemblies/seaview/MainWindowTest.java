/*
 * Builds an ApplicationBase subclass and a BrowserServices element tree from the mode's app XML,
 * opens jdom2's jar as a project, and then drives the perspectives on the event thread. It checks
 * that each configured windowlet was made and that the package names are shown. App must be built
 * first, because Browser reads its MetricsConfig property and, later, its frame. Browser's
 * constructor loads the XML and expects its first child to be the TabbedWindowlet that onLoad
 * creates. The other tests use Browser and its controller field through CodemapTest.open.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.server.websockets.bridge.SpecEditorConnector;
import com.miretra.brands.Branding;
import com.miretra.license.LanguageLicenseSpace;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserServices;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.MessageReporter;
import com.miretra.seaview.browser.windowlets.StandardActionSet;
import com.miretra.seaview.browser.windowlets.TabbedWindowlet;
import com.miretra.seaview.browser.windowlets.composition.CollabWindowlet;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.Constants;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;
import com.miretra.widgets.binding.BinderHolder;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;
import com.miretra.widgets.frames.WindowletFrame;
import com.miretra.widgets.icons.CachingIconFactory;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence check: builds the main window from conf/app.xml as S101Gui does past the
 * check, opens a project on jdom2's jar and reads the packages the composition view lists.
 */
class MainWindowTest {

  /** The application context S101 sets up, without its licence check. */
  static class App extends ApplicationBase {
    /**
     * Order matters here. The resource locations must be registered before getResourceStream reads
     * conf/xs.xml, and the MetricsConfig built from that file also needs the language pack's
     * classifier and view factory.
     */
    App(ClientLanguagePack languagePack) throws Exception {
      addResourceLocation(ApplicationBase.getDefaultLocation(), true);
      setIconFactory(new CachingIconFactory(ResourceLocation.classPath("/images/")), true);
      setApplicationInfo(new ApplicationInfo("Main window", "Main window", S101.VERSION, null), true);
      addResourceLocation(ResourceLocation.classPath("/"), false);
      Document xs = new SAXBuilder().build(getResourceStream("conf/xs.xml"));
      putInstance(MetricsConfig.class, new MetricsConfig(languagePack.getClassifier(),
          languagePack.getViewFactory(), xs.getRootElement()));
      // The publisher property holds a class, not an instance; Browser.getType returns the same
      // class.
      putProperty("publisher", S101Publisher.class);
      // the licence space S101 puts there: an empty licence folder, so it grants nothing
      putProperty("licenses", new LanguageLicenseSpace(Files.createTempDirectory("licenses").toFile(),
          languagePack.getId(), Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature())));
    }

    /**
     * These give fixed answers for the evaluation mode and the licence, options and log file
     * names, without reading any settings.
     */
    public boolean isEvaluation() { return false; }
    public String getLicenseFolderName() { return "license-dir"; }
    public String getOptionsFilename() { return "main-window.ini"; }
    public String getLogFilename() { return "main-window.log"; }
  }

  /** The browser services TabbedWindowBrowser gives S101Gui. */
  static class Browser extends ElementNode implements BrowserServices {
    /**
     * State behind the BrowserServices getters, each field set once when the Browser is built.
     */
    final ClientLanguagePack languagePack;
    final MetricsConfig metricsConfig;
    final BinderHolder widgetSet = new BinderHolder();
    final BrowserController controller;
    final StandardActionSet windowletSet;
    final TabbedWindowlet tabbedWindowlet;

    /**
     * Construction order matters. The controller needs this browser, and windowletSet needs the
     * controller. getChild(0) is cast to TabbedWindowlet, so loading must leave that as the first
     * child; onLoad builds it from the "window" element.
     */
    Browser(Element xml, App app, ClientLanguagePack languagePack) {
      super(xml);
      this.languagePack = languagePack;
      metricsConfig = (MetricsConfig) app.getProperty(MetricsConfig.class);
      controller = new BrowserController(app, this, false, new SpecEditorConnector());
      windowletSet = new StandardActionSet(controller);
      load(controller);
      tabbedWindowlet = (TabbedWindowlet) getChild(0);
    }

    @Override
    protected void onLoad(Object params) {
      new TabbedWindowlet(getChildElement("window"), this, controller);
    }

    public ClientLanguagePack getLanguagePack() { return languagePack; }
    public MessageReporter getHelpReporter() { return (MessageReporter) windowletSet.getAction("ihelp").getHandler(); }
    public StandardActionSet getProvider() { return windowletSet; }
    public BinderHolder getContext() { return widgetSet; }
    public MetricsConfig getSettings() { return metricsConfig; }
    public Class getType() { return S101Publisher.class; }

    /**
     * getPanel follows whichever tab is selected, while getWidget and addWidget always use tab 0,
     * so they differ once another tab is selected.
     */
    public PerspectivesPanel getPanel() {
      int tab = tabbedWindowlet.tabController.tabs.getSelectedIndex();
      return tabbedWindowlet.tabs.get(tab).perspectives.requirePerspectivesPanel();
    }

    /**
     * Looks up a perspective by its id, such as "composition" or "overview"; addWidget makes that
     * frame current, which is how these tests switch perspectives.
     */
    public PerspectiveFrame getWidget(String id) {
      return tabbedWindowlet.tabs.get(0).perspectives.requirePerspectivesPanel().findPerspective(id);
    }

    public void addWidget(PerspectiveFrame perspective) {
      tabbedWindowlet.tabs.get(0).perspectives.requirePerspectivesPanel().setCurrent(perspective);
    }
  }

  @Test
  void compositionViewListsThePackagesOfTheOpenedJar() throws Exception {
    // The jar is located from the code source of jdom2's Element class, so the test opens whatever
    // jdom2 jar is on the classpath.
    String jar = new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    Browser[] browser = new Browser[1];
    // a fault in a windowlet on the event thread fails the test
    List<Throwable> faults = new CopyOnWriteArrayList<Throwable>();
    // Uncaught exceptions from any thread, the event thread included, are gathered here and
    // asserted empty at the end; the default handler is reset to null before the assertions.
    Thread.setDefaultUncaughtExceptionHandler((thread, fault) -> faults.add(fault));
    // All construction runs on the event thread. A checked exception is rethrown wrapped as
    // RuntimeException, which invokeAndWait then surfaces to the test as an
    // InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> {
      try {
        // The mode set here also picks the file that AppFileNameGivenMode("default") names below.
        Constants.setMode("default");
        ClientLanguagePack languagePack = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();
        App app = new App(languagePack);
        Document conf = new SAXBuilder().build(app.getResourceStream(Constants.AppFileNameGivenMode("default")));
        browser[0] = new Browser(conf.getRootElement(), app, languagePack);
        // StartupTask's steps: show the frame, go to the overview, open the jar as a project
        app.getFrame().setVisible(true);
        browser[0].addWidget(browser[0].getWidget("overview"));
        LocalProject project = languagePack.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar}));
        browser[0].controller.switchModel(project);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });

    // every windowlet conf/app.xml names was made (a failed one stands as an error windowlet)
    List<String> named = new ArrayList<String>(), made = new ArrayList<String>();
    // Each WindowletFrame adds the classname its XML asks for to one list and the class of the
    // content actually made to the other, so a frame whose content is another class makes the
    // lists differ.
    windowlets(browser[0], named, made);
    assertEquals(25, named.size());
    assertEquals(named, made);

    CollabWindowlet collab = findCollab(browser[0].getWidget("collaboration"));
    // Polls for up to 45 seconds, showing the collaboration perspective again on each pass, until
    // org.jdom2.input appears among the nodes of any tree under the windowlet.
    Set<String> listed = new TreeSet<String>();
    for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end
        && !listed.contains("org.jdom2.input"); Thread.sleep(500)) {
      SwingUtilities.invokeAndWait(() -> {
        // the user's step: the collaboration tab (opening the project shows the codemap)
        browser[0].addWidget(browser[0].getWidget("collaboration"));
        collectTrees(collab.getComponent(), listed);
      });
    }
    // then each perspective in turn, as a user would look at them
    for (String perspective : new String[] {"overview", "arch", "spec", "codemap", "composition", "classhierarchy", "callgraph"}) {
      // Each switch runs on the event thread, then a half-second pause lets the work it starts
      // run, so any fault thrown reaches the handler before the checks.
      SwingUtilities.invokeAndWait(() -> browser[0].addWidget(browser[0].getWidget(perspective)));
      Thread.sleep(500);
    }
    // Any dialog still showing is recorded as a fault, so a warning left open fails the assertion
    // on the faults list.
    SwingUtilities.invokeAndWait(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof javax.swing.JDialog && w.isShowing()) // no warning left open (the codemap's duplicate-folder one)
      faults.add(new IllegalStateException("dialog open: " + ((javax.swing.JDialog) w).getTitle())); });
    // The frame is disposed before asserting, so a failed assertion does not leave the window
    // open.
    SwingUtilities.invokeAndWait(() -> browser[0].controller.getApplication().getFrame().dispose());
    Thread.setDefaultUncaughtExceptionHandler(null);
    assertEquals(List.of(), faults);
    assertTrue(listed.contains("org.jdom2") && listed.contains("org.jdom2.input"), "listed: " + listed);
  }

  /**
   * A recursive pre-order walk over the node tree. The two lists grow in step, one entry each per
   * WindowletFrame, so a mismatch identifies the frame by its position.
   */
  static void windowlets(ElementNode node, List<String> named, List<String> made) {
    if (node instanceof WindowletFrame) {
      named.add(node.getElement().getChild("windowlet").getAttributeValue("classname"));
      made.add(((WindowletFrame) node).getContent().getClass().getName());
    }
    for (int i = 0; i < node.getChildCount(); i++)
      windowlets(node.getChild(i), named, made);
  }

  /**
   * A depth-first search that returns the first CollabWindowlet found, or null if the subtree
   * holds none.
   */
  static CollabWindowlet findCollab(ElementNode node) {
    if (node instanceof WindowletFrame && ((WindowletFrame) node).getContent() instanceof CollabWindowlet)
      return (CollabWindowlet) ((WindowletFrame) node).getContent();
    for (int i = 0; i < node.getChildCount(); i++) {
      CollabWindowlet found = findCollab(node.getChild(i));
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * Walks every component under c, collecting from each JTree that has a model; a component that
   * is not a Container ends the recursion.
   */
  static void collectTrees(Component c, Set<String> listed) {
    if (c instanceof JTree && ((JTree) c).getModel() != null)
      collectNodes(((JTree) c).getModel(), ((JTree) c).getModel().getRoot(), listed, 0);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        collectTrees(child, listed);
  }

  /**
   * Depth 0 is the root, and a depth above 4 returns, so the root and the four levels under it
   * (five levels in all) are collected; each node is recorded by its toString text.
   */
  static void collectNodes(TreeModel model, Object node, Set<String> listed, int depth) {
    if (node == null || depth > 4)
      return;
    listed.add(String.valueOf(node));
    for (int i = 0; i < model.getChildCount(node); i++)
      collectNodes(model, model.getChild(node, i), listed, depth + 1);
  }
}
