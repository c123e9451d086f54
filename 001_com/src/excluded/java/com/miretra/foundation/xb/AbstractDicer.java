/*
 * Supplies a base label transform whose mapping renders each label to a new name through
 * renderName and wraps that name in a StringDicer, or drops the label when the rendered name is
 * null. Graph output only gets type, level and separator attributes, and the node, edge and
 * graph-start hooks do nothing.
 */
package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.c.AbstractTransform;
import com.miretra.util.label.Label;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

public abstract class AbstractDicer extends AbstractTransform implements XBDicer {

  protected abstract String renderName(Label o);

  @Override
  public void onGraphStart(PropertyMap map) {

  }

  @Override
  public void writeGraphAttributes(XMLPrinter printer, Graph graph) {
    printer.writeAttribute("type", getType());
    printer.writeAttribute("level", getLevel());
    printer.writeAttribute("separator", getSeparator());
  }

  @Override
  public void writeNodeAttributes(XMLPrinter printer, Node n) {

  }

  @Override
  public void writeEdgeAttributes(XMLPrinter printer, Edge e) {

  }

  @Override
  public Label createDicer(int level, String separator, PropertyMap map) {
    // Level and map are ignored; only the separator becomes the name of the new label.
    return createDicer(separator);
  }

  @Override
  protected Label createMapper(Label label) {
    String newName = renderName(label);
    return newName == null ? null : createDicer(newName);
  }

  protected Label createDicer(String name) {
    return new StringDicer(name);
  }

}
