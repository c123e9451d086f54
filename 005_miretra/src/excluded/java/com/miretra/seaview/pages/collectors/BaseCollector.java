package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.xml.XmlCollector;
import com.miretra.util.xml.XmlContext;

import org.jdom.Element;

/**
 * Base class for collectors that capture page data as XML.
 */
public abstract class BaseCollector extends XmlCollector {
  
  /**
   * Each collector receives the context cast to SeaviewSettings, so passing any other XmlContext
   * fails with a ClassCastException here; the method is final so subclasses only implement
   * collect.
   */
  @Override
  public final void accept(XmlContext to) throws Exception {
    collect((SeaviewSettings) to);
  }
  
  /**
   * Collects data into the XML for this page.
   */
  public abstract void collect(SeaviewSettings ss) throws Exception;
  
  /**
   * Adds an element for the node, as an hinode if the node wraps an item.
   */
  protected Element addNode(Element ce, Node node) {
    // Nodes wrapping an Item are written as an hinode with path and type; any other content gets a
    // plain "node" element named by its toString.
    if (node.content instanceof Item)
      return hinodeElement(ce, (Item) node.content);
    else {
      Element e = getChildElement(ce, "node");
      setAttribute(e, "name", node.toString());
      return e;
    }
  }
  
  protected Element hinodeElement(Element ce, Item item) {
    Element his = getChildElement(ce, "hinode");
    setAttribute(his, "name", item.getPath(true));
    setAttribute(his, "type", item.getType());
    return his;
  }
  
  /**
   * Add and format an hinode child element
   * @param ce element to decorate
   * @param item hinode referred to by returned hinode element
   * @return child element matching item
   */
  protected Element addHinode(Element ce, Item item) {
    return addHinodeOfType(ce, item, "hinode");
  }
  
  protected Element addHinodeOfType(Element ce, Item item, String type) {
    return addDetailedHinode(ce, item, type, false);
  }

  /**
   * With detailedHistory, a non-root item gets one "path" child for every entry of its path to the
   * root except the last; those entries are never detailed themselves, so nesting stops at one
   * level.
   */
  protected Element addDetailedHinode(Element ce, Item item, String type, boolean detailedHistory) {
    Element e = getChildElement(ce, type);
    setAttribute(e, "name", item.getName(false));
    setAttribute(e, "fqname", item.getPath(false));
    setAttribute(e, "type", item.getType());
    setNumberAttribute(e, "level", item.getDepth());
    setNumberAttribute(e, "children", item.getChildren().size());
    setAttribute(e, "status", hinodeStatus(item));
    
    if (detailedHistory && item.getParentItem() != null) {
      Item[] path = item.getPathTo(item.getView().getRoot());
      for (int i=0; i<path.length-1; i++)
        addDetailedHinode(e, path[i], "path", false);
    }
    
    return e;
  }

  /**
   * Flag 3 equal to 1 wins as added, then flag 4 equal to 1 as removed; any other value than 2 for
   * either gives mixed; null only when both are 2.
   */
  protected String hinodeStatus(final Item item) {
    return item.computeStateFlag(3)==1?"added":
      item.computeStateFlag(4)==1?"removed":
        item.computeStateFlag(3)!=2?"mixed":
          item.computeStateFlag(4)!=2?"mixed":
            null; // unchanged
  }
  
  /**
   * A representative status string for the node
   */
  protected String nodeElement(Node n) {
    // Content must be ViewOptions or the cast throws; visible takes precedence over selected.
    ViewOptions ei = (ViewOptions) n.content;
    return ei.isVisible() ? "added" : ei.isSelected() ? "removed" : null;
  }
  
  /**
   * A representative status string for the edge
   */
  protected String edgeStatus(GraphEdge n) {
    // The primary flag takes precedence over the secondary one.
    return RelationUtil.hasPrimaryFlag(n)?"added":RelationUtil.hasSecondaryFlag(n)?"removed":null;
  }
  
  
}
