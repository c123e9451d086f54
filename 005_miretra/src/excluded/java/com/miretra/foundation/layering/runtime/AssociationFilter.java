/*
 * Defines filters that select code-base items from a graph by how each item's node maps to a layer
 * node under a resolver. The base collect walks every graph node, resolves it to a layer node and
 * keeps the node's item when matches accepts that node together with the selected layer. The
 * nested filters differ only in their match rule and their text. The exception is UnassociatedAll,
 * which replaces collect so that it intersects results across every resolver of the runtime.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemSet;

/**
 * An abstract ancestor of association filters.
 * 
 *
 */
public abstract class AssociationFilter {

  public abstract boolean matches(LayerNode match, LayerNode layer);
  public abstract String getTitle();
  public abstract String getDescription();
  
  /** Does this filter have a description? */
  public final boolean hasDescription() {
    // Filters whose getDescription returns null, such as the excluded and unassociated ones,
    // report false here.
    return getDescription() != null;
  }
  
  public abstract String getLabel(LayerNode layer);

  /**
   * This filter represents an attribute defined on code-base items alone,
   * rather than the items AND a particular layer/node on a given diagram.
   */
  public boolean isGlobal() {
    return false;
  }
  
  public ItemSet collect(Graph nodes, LayerResolver r1, LayerNode selLayer) {
    ItemSet items = new ItemSet();

    for(NodeIterator i = nodes.nodeIterator(); i.hasNext(); ) {
      GraphNode n = i.next();
      // The resolved node goes to matches unchanged; UnassociatedInDiagram treats a null result as
      // an unassociated item.
      LayerNode nd = r1.findNode(n);
      if(matches(nd, selLayer))
        items.add((Item) n.item);
    }

    return items;
  }
  
  public static class DirectAssociation extends AssociationFilter {
    public String getTitle() { return "Items directly associated with the selected cell"; }
    public String getDescription() { return "<html>Select a cell in an architecture diagram to view its directly associated code-base items."; }
    public boolean matches(LayerNode match, LayerNode layer) {
      // Only the exact selected node matches, so a null selection matches nothing.
      return match != null && match == layer;
    }
    public String getLabel(LayerNode layer) {
      return layer == null ? "Directly associated items (this diagram)" :
          "Items directly associated with '" + layer.getDisplayName() + "' (this diagram)";
    }
  }
  
  public static class IndirectAssociation extends AssociationFilter {
    public String getTitle() { return "Items indirectly associated with the selected cell"; }
    public String getDescription() { return "<html>Select a cell in an architecture diagram to view its indirectly associated code-base items."; }
    public boolean matches(LayerNode match, LayerNode layer) {
      // Matches the selected node itself or any node it reports as in the same hierarchy; with no
      // selection nothing matches.
      return layer != null && (layer == match || layer.isInSameHierarchy(match));
    }
    public String getLabel(LayerNode layer) {
      return layer == null ? "Indirectly associated items (this diagram)"
          : "Items indirectly associated with '" + layer.getDisplayName() + "' (this diagram)";
    }
  }
  
  public static class ExcludedItems extends AssociationFilter {
    public String getTitle() { return "Items explicitly excluded from this diagram"; }
    public String getDescription() { return null; }
    /** Matches excluded code-base items. */
    public boolean matches(LayerNode match, LayerNode matchRefNode) {
      // The selected layer is ignored; any resolved node flagged as excluded matches.
      return match != null && match.isExcluded();
    }
    public String getLabel(LayerNode layer) {
      return "Excluded items (this diagram)";
    }
  }
  
  public static class UnassociatedInDiagram extends AssociationFilter {
    public String getTitle() { return "Items not associated with any cells in this diagram"; }
    public String getDescription() { return null; }
    /** Matches items without a layer node. */
    public boolean matches(LayerNode match, LayerNode layer) {
      // The selected layer is ignored; only graph nodes the resolver mapped to no layer node
      // match.
      return match == null;
    }
    public String getLabel(LayerNode layer) {
      return "Unassociated items (this diagram)";
    }
  }
  
  public static class UnassociatedAll extends AssociationFilter {
    public String getTitle() { return "Items not associated with a cell in any diagram"; }
    public String getDescription() { return null; }
    public final ItemSet collect(Graph nodes, LayerResolver r1, LayerNode match) {
      ItemSet items = new ItemSet();

      UnassociatedInDiagram uscope = new UnassociatedInDiagram();
      
      // Keeps only items unassociated under every resolver. The first resolver seeds the set and
      // each later one intersects with it, so {A,B,C} followed by {B,C,D} leaves {B,C}. With no
      // resolvers the result is empty.
      for(int i=0; i<r1.getRuntime().getResolverCount(); i++) {
        LayerResolver r2 = (LayerResolver) r1.getRuntime().getResolver(i);
        ItemSet thisSet = uscope.collect(nodes, r2, match);
        if(i == 0) {
          // An empty first set forces an empty intersection, so the method returns early without
          // querying the remaining resolvers.
          if(thisSet.size() == 0)
            return items;
          items.addAll(thisSet);
        } else {
          ItemSet intersection = new ItemSet();
          for(ItemIterator i2 = thisSet.itemIterator(); i2.hasNext(); ) {
            Item i3 = i2.next();
            if(items.contains(i3))
              intersection.add(i3);
          }
          items = intersection;
        }
      }
      
      return items;
    }
    public boolean matches(LayerNode match, LayerNode layer) {
      // This class's final collect never calls its own matches, so the method simply rejects
      // everything.
      return false;
    }
    public boolean isGlobal() {
      // The result does not depend on the selection, because the inner UnassociatedInDiagram
      // filter ignores the layer argument.
      return true;
    }
    public String getLabel(LayerNode layer) {
      return "Unassociated items (all diagrams)";
    }
  }
}
