/*
 * Turns graph elements into stored form. toProperties writes the type and identity properties that
 * NodeReader.createGraphElement needs, and writeNodeDetails writes the attributes that
 * NodeReader.createNode reads back. Both methods test the concrete type, and anything that is not
 * a jar, pom, method or field node is treated as a class node.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

class NodeWriter extends XBWriter {

  final NodeFactory factory;


  NodeWriter(NodeFactory factory) {
    this.factory = factory;
  }

  @Override
  public PropertyMap toProperties(PropertyMap map, XBaseElement node) {
    BindingNode bn = (BindingNode) node;
    if (bn instanceof JarNode) {
      JarNode jn = (JarNode)bn;
      map.setProperty("type", "jar");
      // toString already uses forward slashes, so the location is stored in that form.
      map.setProperty("location", jn.toString());
      // The version is left out when null, so the reader gets no version back.
      if (jn.getVersion() != null)
        map.setProperty("version", jn.getVersion());
    } else if (bn instanceof PomNode) {
      PomNode pm = (PomNode)bn;
      map.setProperty("type", "pom");
      map.setProperty("name", pm.toString());
      if (pm.getVersion() != null)
        map.setProperty("version", pm.getVersion());
    }

    else if (bn instanceof MethodNode) {
      MethodNode mn = (MethodNode) bn;
      map.setProperty("classname", bn.getOwnerClass());
      map.setProperty("type", "method");
      map.setProperty("descriptor", mn.getDescriptor());
      map.setProperty("name", mn.getMember().getName());
    } else if (bn instanceof FieldNode) {
      FieldNode fn = (FieldNode) bn;
      map.setProperty("classname", bn.getOwnerClass());
      map.setProperty("type", "field");
      map.setProperty("descriptor", fn.getDescriptor());
      map.setProperty("name", fn.getMember().getName());
    } else {
      // This fallback branch also covers any other BindingNode, which writeNodeDetails then casts
      // to ClassNode2.
      map.setProperty("classname", bn.getOwnerClass());
      map.setProperty("type", "class");
    }

    return map;
  }

  @Override
  protected void writeNodeDetails(XMLPrinter printer, Node n, XBaseElement node) {
    BindingNode bn = (BindingNode) node;
    // Jar and pom nodes have no details to write.
    if (bn instanceof JarNode || bn instanceof PomNode)
      ;
    else if (bn instanceof MethodNode) {
      MethodNode mn = (MethodNode) bn;
      printer.writeAttribute("annotations", mn.flags2);
      printer.writeAttribute("ccx", mn.extendedComplexity);
      printer.writeAttribute("cc", mn.complexity);
      printer.writeAttribute("ni", mn.nestingIndex);
    } else if (bn instanceof FieldNode) {
      FieldNode fn = (FieldNode) bn;
      printer.writeAttribute("annotations", fn.flags2);
    } else {
      ClassNode2 cn = (ClassNode2) bn;
      printer.writeAttribute("annotations", cn.accessFlags);
      // Type info is stored by its index in the class collection, or -1 when absent, so the reader
      // can look it up again.
      printer.writeAttribute("token", cn.getTypeInfo() != null ? cn.getTypeInfo().getIndex() : -1);
      // The total size goes under ni, the same name that method nodes use for nesting index; the
      // reader tells them apart by type.
      printer.writeAttribute("ni", cn.totalSize);
      printer.writeAttribute("members", cn.memberCount);
    }
  }

}
