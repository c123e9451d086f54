/*
 * Rebuilds graph nodes from the property maps written by NodeWriter, in two steps.
 * createGraphElement builds a method, field or class node with its identity from the type and
 * naming keys, and createNode then copies the stored counters into that element. Both steps
 * dispatch on the same type key and throw a RuntimeException for any other value.
 */
package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.MethodDescriptor;
import com.miretra.lang.cli.TypeRef;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;

class NodeReader extends XBReader {

  final CliBindingFactory factory;

  NodeReader(CliBindingFactory nBaseBinding) {
    factory = nBaseBinding;
  }

  @Override
  public XBaseElement createGraphElement(PropertyMap map) {
    String typ = map.getRequiredString("type");
    if ("method".equals(typ)) {
      String name = map.getRequiredString("name");
      String params = map.getRequiredString("params");
      String returnType = map.getRequiredString("returntype");
      String classname = map.getRequiredString("classname");
      ClassName cln = ClassName.intern(classname);
      // params and returntype are combined into one MethodDescriptor, the reverse of NodeWriter
      // splitting it.
      MethodDescriptor sig = MethodDescriptor.of(params, returnType);
      return new MethodNode(cln, name, sig);
    } else if ("field".equals(typ)) {
      String name = map.getRequiredString("name");
      String type = map.getRequiredString("descriptor");
      String classname = map.getRequiredString("classname");
      ClassName cln = ClassName.intern(classname);
      TypeRef typeRef = TypeRef.of(type);
      return new FieldNode(cln, name, typeRef);
    } else if ("class".equals(typ)) {
      String name = map.getRequiredString("classname");
      ClassName cln = ClassName.intern(name);
      return new ClassNode(cln);
    } else {
      throw new RuntimeException("Unknown node type " + typ);
    }
  }

  @Override
  protected XBaseElement createNode(PropertyMap map, XBaseElement item) throws PropertyFormatException {

    // The item is cast according to the type, so it must be the element createGraphElement built
    // from this same map.
    String typ = map.getRequiredString("type");
    if ("method".equals(typ)) {
      MethodNode mn = (MethodNode) item;
      mn.extendedCount = map.getRequiredInt("ccx");
      mn.baseCount = map.getRequiredInt("cc");
      // The ni key means nesting index for a method but nested count for a class.
      mn.nestingIndex = map.getRequiredInt("ni");
      return mn;
    } else if ("field".equals(typ)) {
      FieldNode fn = (FieldNode) item;
      return fn;
    } else if ("class".equals(typ)) {
      ClassNode cn = (ClassNode) item;

      cn.nestedCount = map.getRequiredInt("ni");
      cn.memberCount = map.getRequiredInt("members");

      int token = map.getInt("token", -1);
      if (token >= 0) {
      }

      return cn;
    } else {
      throw new RuntimeException("Unknown node type " + typ);
    }
  }

}
