/*
 * Abstract windowlet that shows the relationship behind a navigation request as a pair of side
 * trees plus a table, wrapped in a message overlay. A request supplies a relation builder or gets
 * one from the subclass; the builder runs as a background task, and the finished, failed or empty
 * outcome goes to a graph status thread with the relationship or null. Toolbar buttons switch
 * between tree and list views and toggle flattening by the module filter, and both settings are
 * saved to and restored from options under the frame id.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.ContentList;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.common.exclude.ProjectExcludeAction;
import com.miretra.seaview.browser.common.selector.DualTreeGroup;
import com.miretra.seaview.browser.common.selector.TreeGroupPopupHandler;
import com.miretra.seaview.browser.common.selector.TreeTableSupport;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.StreamUtils;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.SingleThreadListener;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.ComponentWatcher;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.SelectableHandler;
import com.miretra.widgets.carousel.MessageOverlay;
import com.miretra.widgets.carousel.ToggleGroup;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.JToggleButton;

import org.jdom.Element;

public abstract class DependencyBreakoutWindowlet extends Windowlet implements ThreadListener, OptionsListener {

  public DependencyBreakoutWindowlet(RegionalController context, Element configuration) {
    super(context, configuration, true);

    treeSupport = new TreeTableSupport(controller);
    tree = treeSupport.getTreeGroup();

    // activate this windowlet when the trees or the table are pressed
    ComponentWatcher cw = new BreakoutMouseAdapter(this);
    cw.watch(tree.getTree((byte) 0));
    cw.watch(tree.getTree((byte) 1));
    cw.watch(treeSupport.getTableView().getViewComponent());

    // message overlay around the trees and the table
    messageOverlay = new MessageOverlay(isTreeLayout());
    messageOverlay.add(treeSupport.getComponent());

    // The returned text is kept as the message shown when a model is added.
    defaultTitle = createToolBar();

    // view toggle
    JToggleButton treeViewBtn = createViewButton("tree.gif", "Show trees");
    JToggleButton listViewBtn = createViewButton("list.gif", "Show list");

    viewToggle = new ViewModeToggle(this, treeViewBtn, listViewBtn);

    moduleFilter = controller.getWorkspace().getProject().getFilters().get("module");

    // The themed flatten icon is probed by opening and closing its resource; any failure falls
    // back to the plain gif icon.
    final String icon = controller.getWorkspace().getProject().getImageTheme() + "/flatten.png";
    String image = icon;
    try {
      StreamUtils.close(controller.getApplication().getResources().open("images/" + icon));
    } catch (Exception e) {
      image = "flatten.gif";
    }
    flattenAction = controller.getApplication().getActionFactory().createAction("Flatten", image, "Flatten trees");
    flattenListener = new FlattenAction(this);
    flattenAction.setHandler(flattenListener);

    toolBar.add(treeViewBtn);
    toolBar.add(listViewBtn);
    toolBar.add(Box.createHorizontalStrut(5));
    toolBar.add(controller.getApplication().getButtonFactory().createButton(flattenAction));

    // Starts in the empty state: no relationship, default title, blank message and cleared trees.
    onModelUpdated((HierarchyModel) null);

    treeSupport.addTableListener(new TreeTableClickListener(this));

    this.actions.addProvider(new CopyPopupMenuProvider());
    this.actions.addProvider(this.treeSupport.getTableView().getTable());
    this.actions.addProvider(this.treeSupport.getTreeGroup().getTree((byte) 0));
    this.actions.addProvider(this.treeSupport.getTreeGroup().getTree((byte) 1));
    this.actions.addProvider(new ProjectExcludeAction(context, this));

    // popup handling for the tree group's header
    TreeGroupPopupHandler ph = new TreeGroupPopupHandler(tree, this.actions);
    ph.attachTo(this.tree.getHeader().getComponent());

  }

  private JToggleButton createViewButton(String icon, String tooltip) {
    JToggleButton button = new JToggleButton(this.controller.getApplication().getImages().get(icon).getIcon());
    button.setToolTipText(tooltip);
    return button;
  }

  protected abstract String createToolBar();

  protected abstract boolean isTreeLayout();

  protected abstract boolean isFlattenedByDefault();

  /**
   * Obtains the definition of the relationship for a request.
   */
  protected abstract RelationBuilder createRelationBuilder(GraphRequest request);

  @Override
  public Component getComponent() {
    return messageOverlay;
  }

  @Override
  public String getDefaultTitle() {
    return "Dependency breakout";
  }

  @Override
  protected void onModelAdded(HierarchyModel project) {
    messageOverlay.showMessage(defaultTitle);
  }

  @Override
  protected void onModelRemoved(HierarchyModel project) {
    onModelUpdated((HierarchyModel) null);
  }

  @Override
  protected void onModelUpdated(HierarchyModel project) {
    treeSupport.setRelationship((Relationship) null);
    setTitle(getDefaultTitle());
    messageOverlay.showMessage("");
    treeSupport.getTreeGroup().clearTrees();
  }

  @Override
  protected void repaintView(HierarchyModel project, ViewUpdate update) {
    // A full update rebuilds the trees and any other update only refreshes them; a failure while
    // updating the table UI is logged and otherwise ignored.
    if (update.isFullUpdate()) {
      treeSupport.getTreeGroup().rebuild();
    } else {
      treeSupport.getTreeGroup().refresh();
    }

    try {
      treeSupport.getTableView().getTable().updateUI();
    } catch (Exception x) {
      HeadwayLogger.info("UI update failed in Dependency breakout.");
    }

  }

  @Override
  public void onNavigate(GraphRequest request) {
    RelationBuilder def = null;
    // A relation builder carried as supplemental data takes precedence over the subclass's
    // builder.
    if (request.getSupplemental() instanceof RelationBuilder) {
      def = (RelationBuilder) request.getSupplemental();
    } else {
      def = createRelationBuilder(request);
    }

    // With no usable builder, no task is started: supplemental data that is a relationship is
    // shown directly, and otherwise null is shown.
    if (def == null || def.isEmpty()) {
      Relationship relation = null;
      if (request.getSupplemental() instanceof Relationship) {
        relation = (Relationship) request.getSupplemental();
      }
      new GraphStatusThread(this, relation);
      return;
    }

    loadRelation(def);
  }

  // ---------- BEG Contents Provider

  @Override
  public Contents getContents() {
    // With no multi-item selection the single selected item is wrapped; otherwise all selected
    // items are returned.
    List list = this.treeSupport.getTableView().getSelectedItems();
    if ((list == null) || (list.isEmpty())) {
      return ContentList.singleton(this.treeSupport.getTableView().getSelectedItem());
    }
    ContentList contents = new ContentList();
    contents.addAll(list);
    return contents;
  }

  // --------- END Contents Provider

  // --------- BEG Definition Change Handling

  protected void loadRelation(RelationBuilder def) {
    // The windowlet is handed to the task's CancellableThread constructor, and its onFinished and
    // onError handlers below display the task's result or null.
    taskQueue.start(new BreakoutTask(this, def));
  }

  @Override
  public void onStart(CancellableThread thread) {
  }

  @Override
  public void onFinished(CancellableThread thread) {

    // The cast holds because loadRelation starts only BreakoutTask instances on taskQueue.
    BreakoutTask task = (BreakoutTask) thread;

    // and display dependency
    new GraphStatusThread(this, task.result);
  }

  @Override
  public void onError(CancellableThread thread, Throwable e) {
    // An error is logged and an empty view is shown in place of a result.
    HeadwayLogger.logStackTrace(e);
    new GraphStatusThread(this, null);
  }

  @Override
  public void onMessage(CancellableThread thread, String message) {
  }

  @Override
  public void onCancelled(CancellableThread thread) {
  }

  // --------- END Definition Change Handling

  private String describeEnds(Relationship r, byte side) {
    // An explicit end label wins; otherwise no ends give "<any>", one end gives its path name, and
    // three ends give "Group (of 3)".
    if (r.getEndLabel(side) != null) {
      return r.getEndLabel(side);
    }

    HiNode[] ends = r.getEnds(side);
    if (ends == null || ends.length == 0) {
      return "<any>";
    } else if (ends.length == 1) {
      return ends[0].getPathName(false);
    }
    return "Group (of " + ends.length + ")";
  }

  @Override
  public void beforeSave(Options options) {
    Options s = options.section(getFrameId());
    // The view state and flatten flag are stored in the frame's own section, where loadFrom reads
    // them back.
    s.set("view", viewToggle.getState());
    s.set("flatten", flattenListener.isSelected());
  }

  @Override
  public void loadFrom(Options options) {

    Options s = options.section(getFrameId());
    // An unsaved view falls back to state 3, which ViewModeToggle maps to view index 2; flatten
    // falls back to the subclass default.
    viewToggle.setState(s.get("view", 3));

    flattenListener.setSelected(s.get("flatten", isFlattenedByDefault()));
  }

  final TreeTableSupport treeSupport;

  public final DualTreeGroup tree;

  final MessageOverlay messageOverlay;

  private final ToggleGroup viewToggle;

  final NodeFilter moduleFilter;

  final HandledAction flattenAction;

  private final SelectableHandler flattenListener;

  private String defaultTitle = null;

  private final SingleThreadListener taskQueue = new SingleThreadListener();

}
