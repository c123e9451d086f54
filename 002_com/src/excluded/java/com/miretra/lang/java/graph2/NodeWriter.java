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
    // Every node must be a BindingNode. Anything that is not a jar, POM, method or field node is
    // written as a class, and writeNodeDetails then casts it to ClassNode2.
    BindingNode bn = (BindingNode) node;
    if (bn instanceof JarNode) {
      JarNode jn = (JarNode)bn;
      map.put("type", "jar");
      // The slash-normalized path text, which NodeReader turns back into a FileEntry.
      map.put("location", jn.toString());
      // The version is omitted when null, so the reader gets null back.
      if (jn.getVersion() != null)
        map.put("version", jn.getVersion());
    } else if (bn instanceof PomNode) {
      PomNode pm = (PomNode)bn;
      map.put("type", "pom");
      map.put("name", pm.toString());
      if (pm.getVersion() != null)
        map.put("version", pm.getVersion());
    }

    else if (bn instanceof MethodNode) {
      MethodNode mn = (MethodNode) bn;
      map.put("classname", bn.getOwnerClass());
      map.put("type", "method");
      map.put("descriptor", mn.getDescriptor());
      map.put("name", mn.getMember().getName());
    } else if (bn instanceof FieldNode) {
      FieldNode fn = (FieldNode) bn;
      map.put("classname", bn.getOwnerClass());
      map.put("type", "field");
      map.put("descriptor", fn.getDescriptor());
      map.put("name", fn.getMember().getName());
    } else {
      map.put("classname", bn.getOwnerClass());
      map.put("type", "class");
    }

    return map;
  }

  @Override
  protected void writeNodeDetails(XMLPrinter printer, Node n, XBaseElement node) {
    BindingNode bn = (BindingNode) node;
    // Jar and POM nodes carry no detail attributes.
    if (bn instanceof JarNode || bn instanceof PomNode)
      ;
    else if (bn instanceof MethodNode) {
      MethodNode mn = (MethodNode) bn;
      printer.printLongAttribute("annotations", mn.flags2);
      printer.printLongAttribute("ccx", mn.extendedComplexity);
      printer.printLongAttribute("cc", mn.complexity);
      printer.printLongAttribute("ni", mn.nestingIndex);
    } else if (bn instanceof FieldNode) {
      FieldNode fn = (FieldNode) bn;
      printer.printLongAttribute("annotations", fn.flags2);
    } else {
      ClassNode2 cn = (ClassNode2) bn;
      printer.printLongAttribute("annotations", cn.accessFlags);
      // -1 when there is no type info, which NodeReader skips as a negative token.
      printer.printLongAttribute("token", cn.getTypeInfo() != null ? cn.getTypeInfo().getIndex() : -1);
      // "ni" carries the total size for classes but the nesting index for methods.
      printer.printLongAttribute("ni", cn.totalSize);
      printer.printLongAttribute("members", cn.memberCount);
    }
  }

}
