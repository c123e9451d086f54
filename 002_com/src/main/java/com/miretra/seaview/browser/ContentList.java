/*
 * Set of selected objects that can report a single origin node and can sort arbitrary items by
 * type for an ObjectVisitor. getSingle resolves the only element through OriginResolver. The
 * static dispatch method tests each item in a fixed order and calls at most one visitor method for
 * it; an origin element that the visitor reports as already handled gets no call.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

@SuppressWarnings("serial")
public class ContentList extends HashSet implements Contents {

  /**
    * Returns a ContentList which contains a single object, or null if the object
    * is null.
    */
  public static ContentList singleton(Object content) {
    ContentList contents = null;
    if (content != null) {
      contents = new ContentList();
      contents.add(content);
    }
    return contents;
  }

  private boolean modifiable = true;

  public ContentList() {
    super();
  }

  public ContentList(Collection c) {
    super(c);
  }

  @Override
  public HiNode getSingle() {

    try {

      // On an empty set next throws, and the catch turns that into null; more than one element, or
      // an element with no origin, also gives null.
      Iterator i = this.iterator();

      Object o = i.next();

      if (i.hasNext())
        return null;

      HiNode h = OriginResolver.findOrigin(o);

      if (h == null)
        return null;

      return h;

    } catch (Exception ex) {

      return null;

    }

  }

  /**
    * Visitor pattern - classify each item in a generic collection by type and
    * dispatch it to the matching handler method.
    */
  public static void dispatch(Collection items, ObjectVisitor od) {

    for (Iterator i = items.iterator(); i.hasNext();) {

      Object o = i.next();

      // Cells are tested before the origin lookup, so they never reach visitElement or
      // visitComponent.
      if (o instanceof LSRCell) {

        od.visitLayer((LSRCell) o);
        continue;

      }

      // Any item whose origin resolves is handled here and never reaches the type tests below.
      // View groups go to visitComponent, and other origins go to visitElement unless isHandled
      // returns true, in which case no method is called.
      HiNode orig = OriginResolver.findOrigin(o);

      if (orig != null) {

        if (orig instanceof ViewGroup) {

          od.visitComponent((ViewGroup) orig);

        } else {

          if(!od.isHandled(orig)) {
          
            od.visitElement(orig);
            
          }
          
        }

        continue;

      }

      if (o instanceof Edge) {

        od.visitGraphNode((Edge) o);
        continue;

      }

      if (o instanceof Relationship) {

        od.visitDiagram((Relationship) o);
        continue;

      }

      if (o instanceof Relationship) {

        od.visitDiagram((Relationship) o);
        continue;

      }

      if (o instanceof EdgeItem) {

        od.visitRelation((EdgeItem) o);
        continue;

      }

      // The partition itself is not visited; the visitor receives its graph through visitEdge.
      if (o instanceof com.miretra.foundation.partition.Partition) {

        // dispatch the graph held by the partition
        od.visitEdge(((com.miretra.foundation.partition.Partition) o).getGraph());

        continue;

      }

      if (o instanceof LSRCell) {

        od.visitLayer((LSRCell) o);
        continue;

      }

      if (o instanceof AggregatedDependency) {

        od.visitComponent((AggregatedDependency) o);
        continue;

      }

      // Fallback for items that have no origin and match none of the type tests.
      od.visitOther(o);

    }

  }

}
