package com.miretra.util.xml;

/**
 * The root of a tree of collectors: it adds no element of its own, and each child collector
 * contributes to the element of the context it is given, in the order the children were added.
 */
public class XmlReport extends Collector {

  @Override
  public void collect(XmlContext ctx) {
    // The report makes no element, so its children add to the context's own element.
    collectChildren(ctx, ctx.getElement());
  }
}
