/*
 * Bundles one RemoveEdge per EdgeItem of a Relationship into a single composite action whose
 * description carries the item count; the Element constructor lets CompositeAction restore it from
 * saved XML.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.Relationship;

import java.util.Iterator;

import org.jdom.Element;

/**
 * A composite action which contains RemoveEdge actions for all the edges in the given relationship.
 * 
 *
 */
public class RemoveEdgeGroup extends CompositeAction {
  public static String typeName = "group-edge-remove";

  RemoveEdgeGroup(Element element) {
    super(element);
  }

  RemoveEdgeGroup(Relationship relation) {
    super("Remove " + relation.getCount() + " dependencies");
    // Every item is cast to EdgeItem, so the relationship's items must all be EdgeItems.
    for (final Iterator iter = relation.getItems().iterator(); iter.hasNext();) {
      final EdgeItem element = (EdgeItem) iter.next();
      children.addAction(new RemoveEdge(element));
    }
  }

  @Override
  public String getType() {
    return typeName;
  }

}
