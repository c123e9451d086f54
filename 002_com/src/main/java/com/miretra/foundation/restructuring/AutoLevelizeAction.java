/*
 * Turns a container into a levelized structure by recording a list of child actions that
 * MoveGroupOp later applies. Levelizing flattens leaf folders, then wraps each bush that a
 * view-graph tidier finds into a new uniquely named folder. It repeats with deeper passes, then
 * with a second tidier setting, and finally reverts every recorded action so the model is left
 * unchanged. A container instance levelizes when it is constructed. The root instance defers the
 * work until apply, so it is computed against the model it is applied to.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.foundation.partition.BaseTidier;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Performs an auto levelize.
 */
public class AutoLevelizeAction extends MoveGroupOp {

  public static String LEVELIZE_NAME = "Auto-levelize";
  public static String TYPE_NAME = "auto-structure";

  /**
   * The container reference and flatten flag are persisted. maxLevel limits partitionRecursive's
   * recursion depth, and isRoot is true only for the root-instance constructor.
   */
  private FqnReference containerRef = null;
  private boolean flattenLeafFolders = true;
  private int maxLevel = 50;

  private boolean isRoot = false;

  /** 
   * Constructor for loading persisted action
   */
  AutoLevelizeAction(Element el) {
    super(el);
  }

  /** 
   * Full container scan
   */
  AutoLevelizeAction(HiNode item, int logMode, boolean flatten) {
    super(LEVELIZE_NAME + " " + item.getPathName(true));
    this.containerRef = new FqnReference(item);
    this.flattenLeafFolders = flatten;

    // do the restructuring op list
    try {
      // The action list is computed against the item's own view when the action is built. Failures
      // are only logged, so the action may end up with partial or no children.
      String error = levelize(item.getView(), logMode);
      if (error != null)
        HeadwayLogger.severe("Auto levelize failed with " + error);
    } catch (Exception ex) {
      HeadwayLogger.severe("Auto levelize exception", ex);
    }
  }

  /**
   * Root instance; the levelization is run when the action is applied
   */
  AutoLevelizeAction(boolean flatten) {
    super(LEVELIZE_NAME + " root");

    // An empty FqnReference stands for the root container.
    this.containerRef = new FqnReference();
    this.flattenLeafFolders = flatten;

    isRoot = true;
  }

  /**
   * Overides the standard MoveGroup behavior if
   * this is an isRoot instance.
   * That is executes the levelization algorithm first
   */

  @Override
  String apply(HierarchyModel root, int logMode) {
    if (isRoot) {
      try {
        // A levelize failure is only logged, and the recorded children are still applied by the
        // superclass.
        String error = levelize(root, logMode);
        if (error != null)
          HeadwayLogger.severe("Auto levelize failed with " + error);
      } catch (Exception ex) {
        HeadwayLogger.severe("Auto levelize exception", ex);
      }
    }
    return super.apply(root, logMode);
  }

  @Override
  public HiNode getModelItem() {
    // Reports the model item of the first recorded child action, when there is one.
    if (children.getActions().size() > 0)
      return children.getActions().get(0).getModelItem();
    return super.getModelItem();
  }

  @Override
  public String getType() {
    return TYPE_NAME;
  }

  @Override
  public NavigatableItem getNavigatable() {
    return containerRef.toNavigatableItem();
  }

  @Override
  protected Element writeParams3(Element el) {
    Element nel = new Element("params");
    el.addContent(nel);

    containerRef.writeTo("container", nel);
    // The flag is written as the text "true" or "false". On load, a missing attribute leaves the
    // field's current value.
    nel.setAttribute("flattenLeafFolders", flattenLeafFolders + "");
    return nel;
  }

  @Override
  void loadFromElement() {
    Element parentel = element.getChild("params");
    containerRef = new FqnReference(parentel, "container");
    String b = parentel.getAttributeValue("flattenLeafFolders");
    if (b != null)
      flattenLeafFolders = Boolean.parseBoolean(b);
    // The superclass load runs after this class's own params are read.
    super.loadFromElement();
  }

  @Override
  public String getDescriptionText() {
    String error = super.getDescriptionText();
    if (error == null && containerRef == null)
      return "Container cannot be null";
    return error;
  }

  @Override
  protected boolean isEmptyAllowed() {
    // An empty child list is valid because a container may yield no bushes to wrap.
    return true;
  }

  /**
   * Perform the levelize and
   * fill the underlying move group of this action
   */
  private String levelize(HierarchyModel root, int logMode) {

    // reset the children
    children.clear();

    // find the container
    HiNode container = containerRef.findNode(root, logMode, false);
    // The children were cleared just above, so each run records a fresh list. A missing container
    // returns an error with nothing recorded.
    if (container == null)
      return "Container not found.";

    // flatten leaf folders
    FlattenOp flatten = new FlattenOp(container, flattenLeafFolders);
    this.children.addAction(flatten);
    flatten.setApplied(false);
    // A flatten failure is logged and partitioning is skipped, but the flatten action stays in
    // children and is still reverted below.
    String message = flatten.execute(root, logMode);
    if (message != null) {
      HeadwayLogger.info("[Info] Flatten failed with: " + message + " : " + flatten);
    } else {
      try {
        // Two complete recursive passes run with different BaseTidier settings, and the second
        // runs only if the first returned no error. Exceptions become the returned message.
        message = partitionRecursive(container, logMode, new BaseTidier(false, true), 0);
        if (message == null) {
          message = partitionRecursive(container, logMode, new BaseTidier(true, false), 0);
        }
      } catch (Exception ex) {
        message = ex.getMessage();
      }
    }

    // undo all the work we've done
    for (int i = children.actions.size() - 1; i >= 0; i--) {
      // Recorded actions are reverted newest first, each marked applied first, which mirrors
      // setApplied(false) before execute. The model returns to its earlier state while children
      // keeps the list for replay.
      RestructureAction act = children.actions.get(i);
      act.setApplied(true);
      act.revert(logMode, false);
    }

    return message;
  }

  /**
   * Call to find bushes and fold them
   */
  private String partitionRecursive(HiNode container, int logMode,
      BaseTidier tidier, int level) {
    // Passing the depth limit ends recursion and counts as success, not as an error.
    if (level > this.maxLevel) {
      HeadwayLogger.info(LEVELIZE_NAME + " partition maximum level (" +
          this.maxLevel + ") reached.");
      return null;
    }
    // build the view of the container's graph
    Graph graph = container.getGraphFor(false);
    // The container's graph is wrapped in a filtered view graph and grouped by the tidier. Each
    // child of the root group that has a group is treated as one bush to wrap.
    ViewGraph vg = new ViewGraph(graph, false);
    vg.setContext(container.getView().provider.getFilter());
    HGView vtree = new HGView(vg, tidier);

    String error = null;
    ViewNode vroot;
    String percent = null;

    String sep;
    // The size-and-weight separator is chosen to differ from the provider's path separator. For
    // example, 3 items weighing 120 in total give "(3x120)" when the separator is '/', and
    // "(3/120)" otherwise.
    if (container.getView().provider.separator() == '/')
      sep = "x";
    else
      sep = "/";

    // Comparing the action count with this value shows whether the pass wrapped anything.
    int prevSize = children.actions.size();
    // walk the groups of the root group until a fold fails
    for (Iterator it = vtree.getRootGroup().getChildNodes().iterator(); it.hasNext() && error == null;) {
      vroot = (ViewNode)it.next();
      // get its Group
      ViewGroup vg2 = vroot.getGroup();
      // Only nested nodes whose entity resolves to an origin HiNode are collected, and their
      // weights are added up as a long.
      if (vg2 != null) {
        long weight = 0;
        List items = new ArrayList();
        for (Iterator it2 = ((HiNode)vg2).getChildNodes().iterator(); it2.hasNext();) {
          // pick the embedded ViewNodes
          ViewNode vn = (ViewNode)it2.next();
          ViewNode vn2 = vn.getEntity();
          if (vn2 != null) {
            // pick the original HiNode
            HiNode node = com.miretra.foundation.OriginResolver.findOrigin(vn2.getEntity());
            if (node != null) {
              items.add(node);
              weight += node.getWeight();
            }
          }
        }
        percent = "(" + items.size() + sep + weight + ")";
        // create a wrap action for the bush
        error = createPartition(container, logMode, weight, items, percent);
        if (error != null)
          HeadwayLogger.info("[Info] Partition fold failed with: " + error);
      }
    }

    // run a next level pass if this pass added actions
    if (error == null && prevSize < children.actions.size()) {
      // Each successful pass that added wraps is followed by another pass over the regrouped
      // container, until a pass adds nothing, an error occurs or the depth limit is reached.
      error = partitionRecursive(container, logMode, tidier, level + 1);
    }

    return error;
  }

  private String createPartition(HiNode container, int logMode, long weight, List items, String name) {
    // Spaces become underscores before the name is made unique. The wrap is recorded before it
    // runs, so levelize's revert loop covers it even when it fails.
    name = uniqueFolderName(container, name.replace(" ", "_"));
    WrapAction wa = new WrapAction(items, container, name, true);
    children.addAction(wa);
    wa.setApplied(false);
    return wa.execute(container.getView(), logMode);
  }

  private String uniqueFolderName(HiNode parent, String name) {
    // Suffixes start at 2. For example, if "(3x120)" and "(3x120)_2" already exist, the name
    // becomes "(3x120)_3".
    int fc = 2;
    String base = name;
    while (RestructuringHelper.containsNamedItem(parent, name, "folder", null)) {
      name = base + "_" + fc++;
    }
    return name;
  }
}
