/*
 * Serializes nodes for NodeReader. toProperties records the type, the owning class name and the
 * identity keys, and writeNodeDetails adds the counters as attributes. Any node that is neither a
 * method nor a field is treated as a ClassNode.
 */
package com.miretra.lang.cli.xml;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

class NodeWriter extends XBWriter {

  final CliBindingFactory factory;

  NodeWriter(CliBindingFactory nBaseBinding) {
    factory = nBaseBinding;
  }

  @Override
  protected void writeNodeDetails(XMLPrinter printer, Node node, XBaseElement item) {
    OwnedNode ownedNode = (OwnedNode) item;

    if (ownedNode instanceof MethodNode) {
      MethodNode mn = (MethodNode) ownedNode;
      printer.writeAttribute("ccx", mn.extendedCount);
      printer.writeAttribute("cc", mn.baseCount);
      printer.writeAttribute("ni", mn.nestingIndex);

    } else if (ownedNode instanceof FieldNode) {
      // fields have no extra attributes

    } else {
      ClassNode cln = (ClassNode) ownedNode;
      // The token is always written as -1, which matches the default NodeReader uses when the
      // token is absent.
      printer.writeAttribute("token", -1);
      printer.writeAttribute("ni", cln.nestedCount);
      printer.writeAttribute("members", cln.memberCount);
    }
  }

  @Override
  public PropertyMap toProperties(PropertyMap pm, XBaseElement item) {

    OwnedNode ownedNode = (OwnedNode) item;

    // Every type, class included, stores its owner here, and NodeReader reads it back as
    // classname.
    pm.setProperty("classname", ownedNode.getOwner());

    if (ownedNode instanceof MethodNode) {
      MethodNode mn = (MethodNode) ownedNode;
      pm.setProperty("type", "method");
      // The descriptor is split into params and returntype, which NodeReader joins again with
      // MethodDescriptor.of.
      pm.setProperty("params", mn.getSignature().getSignature());
      pm.setProperty("returntype", mn.getSignature().getReturnType());

      pm.setProperty("name", mn.getIdentity().getName());

    } else if (ownedNode instanceof FieldNode) {
      FieldNode fn = (FieldNode) ownedNode;
      pm.setProperty("type", "field");
      pm.setProperty("descriptor", fn.getDescriptor());
      pm.setProperty("name", fn.getIdentity().getName());

    } else {
      pm.setProperty("type", "class");
    }

    return pm;
  }

}
