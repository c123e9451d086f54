/*
 * A non-modal dialog that shows the Java source of an item chosen in the project browser. A tree
 * of the item's containing module sits on the left and a source pane on the right, inside a
 * ReportPanel that can show a message instead. As a ProjectListener it gives the source pane the
 * project's classpath on open, prompts for a selection on load and clears the view on close. The
 * browser panel hands it SourceRequests through setSearchMode. The last request is kept, so
 * showing the dialog again redisplays it via refresh.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.views.Item;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.hierarchy.view.ArtifactNode;
import com.miretra.hierarchy.view.ClassNode;
import com.miretra.hierarchy.view.PackageKinds;
import com.miretra.classviewer.JavaSourcePane;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.VisibleBrowserPanel;
import com.miretra.seaview.browser.SourceRequest;
import com.miretra.widgets.DeferredSplitPane;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.MessageNotifier;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.panels.ReportPanel;
import com.miretra.widgets.tree.TreeUtils;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SourceViewerDialog extends JDialog implements ProjectListener, VisibleBrowserPanel {

  private final ProjectBrowser browser;
  private final JavaSourcePane sourceModel;

  private final BrowserTree sourceTree;

  /**
   * Wraps the split pane and can show a message in its place; hideMessage is called once a source
   * is displayed.
   */
  private final ReportPanel viewerPanel;
  
  /**
   * The class selected in the last search (may be <code>null</code>)
   */
  private SourceRequest selection = null;

  public SourceViewerDialog(ProjectBrowser browser) {
    super(browser.getApp().getFrame(), "Source Viewer", false);

    this.browser = browser;

    // Sized to 60% of the owner in each direction; for example, an owner of 1000x800 gives
    // 600x480.
    setSize((int) (getOwner().getWidth() * 0.6), (int) (getOwner().getHeight() * 0.6));
    setLocationRelativeTo(getOwner()); //use same centering as owner window location
    // Closing only hides the dialog, so the same instance keeps its selection and is reused;
    // hiding also clears the browser panel's settings cache.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    sourceModel = new JavaSourcePane();
    sourceTree = new BrowserTree(browser, this);

    browser.getApp().getOptions().addOptionsClient(sourceModel);

    JSplitPane pane = new DeferredSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    pane.setLeftComponent(new JScrollPane(sourceTree));
    pane.setRightComponent(sourceModel.getComponent());
    // A resize weight of 0 sends all extra width to the source pane, so the tree keeps its
    // 200-pixel start.
    pane.setDividerLocation(200);
    pane.setResizeWeight(0d);

    this.viewerPanel = new ReportPanel(false);
    viewerPanel.add(pane, new Integer(0));
    viewerPanel.showMessage("");

    JMenuBar bar = new JMenuBar();
    bar.add(buildOptionsMenu());
    setJMenuBar(bar);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(viewerPanel, BorderLayout.CENTER);

    validate();

    browser.addProjectListener(this);
    // If a project is already open when the dialog is built, the open and load callbacks are
    // replayed so the dialog matches its state; load is replayed only when the model exists.
    if (browser.getCurrentModel() != null) {
      projectOpened(browser.getCurrentModel());

      if (browser.getCurrentModel().getModel() != null) {
        projectLoaded(browser.getCurrentModel());
      }
    }

    browser.getBrowserPanel().addListener(this);
    
  }

  private JMenu buildOptionsMenu() {

    JMenu menu = new JMenu("Options");
    new ComponentFactory().addCheckBoxItem(menu, createMenuItem("Show line numbers", sourceModel.getLineNumbersAction()));

    //style menu
    JMenu styleMenu = new JMenu("Style");
    for (int i = 0; i < sourceModel.getStyleCount(); i++) {
      styleMenu.add(sourceModel.getStyleItem(i));
    }
    menu.add(styleMenu);

    // TabSizeAction is an inner class of JavaSourcePane and is bound to this source pane instance.
    menu.add(createMenuItem("Tab size...", sourceModel.new TabSizeAction()));

    return menu;

  }

  /**
   * Wraps a BaseAction as the handler of a labelled HandlerAction so it can be used as a menu
   * item.
   */
  private HandlerAction createMenuItem(String label, BaseAction action) {
    HandlerAction item = new HandlerAction(label);
    item.setHandler(action);
    return item;
  }

  // implement ProjectListener
  public void projectOpened(Project project) {
    // Only file-backed projects have their JavaProjectConfig classpath passed to the source pane.
    if (project instanceof FileBackedProject) {

      JavaProjectConfig settings = (JavaProjectConfig) ((FileBackedProject) project).getSettings();

      sourceModel.setClasspath(settings.getClassPath());
    }
  }

  public void projectUpdated(Project project) {
    // no action required
  }

  public void projectPerspectiveChanged(PerspectiveFrame perspective) {
    // no action required
  }

  public void projectLoaded(Project project) {

    viewerPanel.showMessage("Please select a class or member to view");
  }

  public void projectCompared(Project project, Snapshot baseSnap) {
    TreeUtils.repaintTree(sourceTree);
  }

  public void projectDecorated(Project project) {
    TreeUtils.repaintTree(sourceTree);
  }

  public void projectUnloaded(Project project) {
  }

  public void projectClosed(Project project) {
    // The stored request is dropped for every project, but the panes are cleared only for
    // file-backed ones; showNode(null) returns at once.
    selection = null;
    if (project instanceof FileBackedProject) {
      FileBackedProject fileProject = (FileBackedProject) project;

      sourceModel.clearAll();

      viewerPanel.showMessage("");

      showNode((Item) null, (SourceRequest) null);
    }
  }

  @Override
  public void setVisible(boolean visible) {

    super.setVisible(visible);

    if (visible) {
      // A request that arrived while hidden is shown now.
      refresh();

    } else {
      browser.getBrowserPanel().getSettings().clearCache();
    }
  }

  public void setSearchMode(SourceRequest selection) {

    this.selection = selection;

    // While hidden the request is only stored; refresh displays it when the dialog is next shown.
    if (isVisible()) {
      showNode(selection.element, selection);
    }
  }

  public void refresh() {

    // Without a stored request showNode gets null and the view is left as it is.
    if (selection != null) {
      setSearchMode(selection);
    } else {
      showNode((Item) null, (SourceRequest) null);
    }
  }

  private void showNode(Item node, SourceRequest request) {
    // Only ArtifactNode items can be shown; anything else leaves the view unchanged.
    if (node == null || !(node instanceof ArtifactNode)) {
      return;
    }

    Item itemToShow = node;

    // Walks up through getParent2 to the nearest item the module-kind filter accepts, the item
    // itself included. That item becomes the tree root with the original item selected. If no item
    // up the chain is accepted, nothing is shown.
    while (itemToShow != null) {
      if (!PackageKinds.getInstance().moduleKind.accept(itemToShow)) {

        itemToShow = itemToShow.getParent2();
      } else {
        showSource(itemToShow, node, request);

        return;
      }
    }
  }

  private void showSource(Item root, Item selected, SourceRequest request) {

    sourceTree.setRootObject(root);
    sourceTree.selectObject(selected);


    // The root is cast to ClassNode, and the dotted name of its outermost class is appended to the
    // title, as in "Source Viewer: a.b.Outer".
    ClassName className = root == null ? null : ((ClassNode) root).getTypeName2().getOutermostClass();

    StringBuffer buffer = new StringBuffer("Source Viewer");
    if (className != null) {
      buffer.append(": ").append(className.getDottedName());
    }
    setTitle(buffer.toString());

    viewerPanel.hideMessage();

    // A null request passes null, so the source pane is not given a file.
    sourceModel.showSource(request != null ? request.getCurrentFile() : null);

    // Messages carried by the request are shown in a separate notifier, using the application
    // options and the request's status key.
    if (request != null && request.getMessage() != null) {
      new MessageNotifier(
          Branding.getBrand().getAppName() + " - Source viewer",
          this
      ).showMessage(request.getMessage(), browser.getApp().getOptions(), request.getStatusKey());
    }
  }
}
