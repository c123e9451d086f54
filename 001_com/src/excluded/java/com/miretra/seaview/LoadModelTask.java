package com.miretra.seaview;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.restructuring.delta.DeltaComputer;
import com.miretra.foundation.xb.BuildDelta;
import com.miretra.foundation.xb.XBItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.sort.Sorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Task that loads the model of a ModelHolder.
 */
public class LoadModelTask extends Job {

  /**
   * creates a full load task
   */
  public LoadModelTask(ModelHolder pModelHolder) {

    // The defaults are mode 0, which reloads whatever is loaded, and retaining the dirty state.
    this(pModelHolder, 0, true);
  }

  public LoadModelTask(ModelHolder pModelHolder, int pMode, boolean pKeepDirty) {

    super("Load model", true, true);

    holder = pModelHolder;
    mode = pMode;
    retain = pKeepDirty;
  }

  @Override
  protected final Object execute() {

    boolean wasDirty = false;
    // This is true when no model existed before. It is later passed to setNewlyLoaded.
    wasDirty = holder.model == null;

    holder.destroyModel(mode);

    // After destroyModel this is true for a fresh load, or for a surviving lite model in mode 1.
    if (holder.model == null || holder.model.isLite() && mode == 1) {

      // clear dirty state
      if (holder.model != null && retain)
        holder.model.setDirty(false);

      // create model
      holder.model = holder.createModel(this);

      // clear dirty state
      if (holder.model != null && (!holder.model.isLite() || mode == 0 || retain))
        holder.model.setDirty(false);
  
      // raise event
      for (int i = 0; i < holder.listeners.size(); i++) {
        LoadListener loadListener = (LoadListener)holder.listeners.get(i);
        loadListener.modelLoaded(holder);
      }
    }

    // apply transformations ourselves
    ReplacementSet ts = holder.getTransformations2();
    // The model must be non-null here. A null createModel result makes this throw.
    if (holder.model.canApply(ts)) {

      holder.model.apply(ts, // performs replacements
      this);

    } else if (holder.model.isLite())
      holder.model.scanNodes();

    // resolve name clashes after the replacements

    Task event1 = new Task(this, "Sorting");
    onTaskStart(event1);

    Collection newNodes = holder.model.graph.getNodes();
    Node[] nodes = (Node[])newNodes.toArray(new Node[newNodes.size()]);
    // Sorting first makes clash suffixes deterministic across loads.
    Sorter.sort(nodes);

    HashMap nodesmap = new HashMap();

    // items other than java items first
    resolveClashes(false, nodesmap, nodes);

    // java item clashes, only if there are java items
    if (holder.model.getJavaItemCount() > 0) {
      // Both passes share nodesmap, so a java item whose name matches a non-java item is also
      // treated as a clash.
      resolveClashes(true, nodesmap, nodes);
    }

    // The delta is reconciled only for a lite model with no java and no external items. Any other
    // model drops all views.
    if (holder.getModel().isLite() && holder.getModel().getJavaItemCount() == 0 && holder.getModel().getExternalItemCount() == 0) {
      holder.model.prepareDelta();
      BuildDelta delta = holder.getModel().getItemList().getBuildDelta();

      // When nodes are added or removed, hidden views are recomputed and the rest are removed.
      if (delta != null && (delta.getAddedNodes().size() > 0 || delta.getRemovedNodes().size() > 0)) {

        // views of hidden definitions are recomputed, all other views are removed
        List deletedViews = new ArrayList();
        Iterator viewsIterator = holder.views.values().iterator();
        ViewTree svt;
        while (viewsIterator.hasNext()) {
          svt = (ViewTree)viewsIterator.next();

          // if this view represents a hidden view...
          if (svt.source.isHidden()) {
            //recompute the DELTA for this view and correct the tree
            HiViewNode.revalidate(DeltaComputer.compute(holder.model, svt, svt.source, svt.source.getSource(),
                          null, null, null).root);
            continue;
          }

          deletedViews.add(svt.source);

        }

        // remove the views that we need to
        viewsIterator = deletedViews.iterator();
        // Removal happens after the loop so the views map is not changed while it is being
        // iterated.
        while (viewsIterator.hasNext()) {
          ViewDefinition definition = (ViewDefinition)viewsIterator.next();
          holder.removeView(definition);
        }
      } else {
        for (Iterator it = holder.views.values().iterator(); it.hasNext();) {
          ViewTree tree = (ViewTree)it.next();
          HiViewNode.revalidate(tree.root);
          // With no structural delta, every tree is revalidated and flags 3 and 4 are set on its
          // root.
          tree.root.setFlag(3, true);
          tree.root.setFlag(4, true);
        }
      }
    } else {
      // the model structures can not be reconciled - so just clear the view trees.
      holder.clearViewsExcept(null);
    }

    holder.model.setNewlyLoaded(wasDirty);

    onTaskEnd(event1);

    return holder.model;
  }

  /**
   * @param pIsJdb
   */
  private void resolveClashes(boolean pIsJdb, HashMap pNodesmap, Object[] pNodes) {

    for (int i = 0; i < pNodes.length; i++) {
  
      Node node = (Node)pNodes[i];
  
      if (node.item instanceof XBItem) {
  
        XBItem item = (XBItem)node.item;
        if ((item.isJavaItem() && pIsJdb) || (!item.isJavaItem() && !pIsJdb)) {
  
          ArrayList nameClashedItems = (ArrayList)pNodesmap.get(item.getName());
          if (nameClashedItems == null) {
  
            //initiate a new ArrayList for this node name, add item to the list and to the nodesmap
            ArrayList list = new ArrayList();
            list.add(item);
            pNodesmap.put(item.getName(), list);
  
          } else if (holder.getSettings().resolveNameClashes()) {
  
            //concatenate the size of the name clash ArrayList to the current node name
            String concatName = item.getName() + "_" + nameClashedItems.size();
            HeadwayLogger.info("Clash resolved on \"" + item.getQualifiedName() + "\" to \"" + concatName + "\"");
            nameClashedItems.add(item);
            item.setName(concatName);
            item.setClashFlag('Y');
  
          } else {
  
            // if we are not resolving nameclashes, we merge items that have the same name
            HeadwayLogger.warning("Clash unresolved on \"" + item.getQualifiedName() + "\" to \"" + item.getName() + "\"");
            // With clash resolution off, the duplicate node is merged into the model and marked
            // 'N'.
            holder.model.mergeNode(node);
            item.setClashFlag('N');
          }
        }
      }
    }
  }

  // fields
  final ModelHolder holder;

  private final int mode;

  private final boolean retain;
}
