/*
 * Writes the differences between a current and a baseline item tree as XML in three sections.
 * Persistent items found only in current go under deleted, items found only in baseline go under
 * added, and per-entity edge-count differences go under changed. Items are matched by key, and a
 * match with another type name is listed too, with a target-type attribute. Group.compareByNode is
 * off during the write so group keys from both trees can match, and the finally block restores it.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.util.xml.XmlWriter;

import java.util.Iterator;
import java.util.List;

public class StructureDeltaWriter {

  private final ItemTree current;
  private final ItemTree baseline;

  public StructureDeltaWriter(ItemTree current, ItemTree baseline) {
    this.current = current;
    this.baseline = baseline;
  }

  public void writeDelta(XmlWriter output) {
    try {  
      // The flag is static, and it is set back to true even if writing throws.
      Group.compareByNode = false;
      
      output.startElement("deleted");
      // Sections always come in the order deleted, added, changed, and each section element is
      // written even when it has no children.
      writeMissingNodes(current, baseline, output);
      output.endElement("deleted");
      
      output.startElement("added");
      writeMissingNodes(baseline, current, output);
      output.endElement("added");
      
      output.startElement("changed");
      writeChangedEdges(current, baseline, output);
      output.endElement("changed");
    }
    finally {
      Group.compareByNode = true;
    }
    
  }
  
  private void writeMissingNodes(ItemTree tree1, ItemTree tree2, XmlWriter output) {
    for (Iterator it = tree1.getItems().iterator(); it.hasNext();) {
      Item i = (Item) it.next();
      
      if (!i.isPersistent()) 
        continue;
      
      // Group nodes use their Group as key, so group nodes from the two trees match only because
      // compareByNode is off.
      Item other = tree2.findItem(i.getKey(), false);
      
      if (other == null) {
        output.startElement("node");
        output.attribute("key", i);
        output.attribute("type", i.getTypeName());
        output.endElement("node");
      }
      else if (!i.getTypeName().equals(other.getTypeName())){
        output.startElement("node");
        output.attribute("key", i);
        output.attribute("type", i.getTypeName());
        // target-type gives the type the same key has in tree2, for example "package" in one tree
        // and "folder" in the other.
        output.attribute("target-type", other.getTypeName());
        output.endElement("node");
      }
    }
  }
  
  private void writeChangedEdges(ItemTree tree1, ItemTree tree2, XmlWriter output) { 
    for (Iterator it = tree1.getItems().iterator(); it.hasNext();) {
      Item i = (Item) it.next();
      
      if (!i.isPersistent()) 
        continue;
      
      Item other = tree2.findItem(i.getKey(), false);
      
      // Only pairs where both items are entities are checked. An item missing from the baseline
      // gives a null other and is skipped, since it is already listed under deleted.
      if (i instanceof EntityItem && other instanceof EntityItem) {
        EntityItem from = (EntityItem) i;
        EntityItem to = (EntityItem) other;

        // Direction 1 feeds edge-count-to and direction 0 feeds edge-count-from; each is checked
        // on its own, so one entity can produce both elements.
        int toCount = countEdges(from, 1);
        int otherToCount = countEdges(to, 1);

        int fromCount = countEdges(from, 0);
        int otherFromCount = countEdges(to, 0);

        if (toCount != otherToCount) {
          // The closing tag names match the opening names, which are edge-count-to and
          // edge-count-from.
          output.startElement("edge-count-to");
          output.attribute("key", i);
          output.attribute("type", i.getTypeName());
          // For example, current 2 and baseline 0 means two of the current item's graph edges are
          // missing from the current tree, while the baseline tree lacks none of the baseline
          // item's.
          output.attribute("current", toCount);
          output.attribute("baseline", otherToCount);
          output.endElement("edge-count-to");
        }

        if (fromCount != otherFromCount) {
          output.startElement("edge-count-from");
          output.attribute("key", i);
          output.attribute("type", i.getTypeName());
          output.attribute("current", fromCount);
          output.attribute("baseline", otherFromCount);
          output.endElement("edge-count-from");
        }
      }

    }
  }
  
  private int countEdges(EntityItem node, int direction) {
    int k = 0;
    
    List edges = node.getGraphNode().getEdges(direction);
    
    for (Iterator it = edges.iterator(); it.hasNext();) {
      GraphEdge edge = (GraphEdge) it.next();
      
      // Counts graph edges this item's own tree cannot find, not all edges; a node with no edges
      // gives 0.
      if (node.getTree().findEdge(edge) == null)
        k++;
    }
    
    return k;
  }

}
