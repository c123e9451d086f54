/*
 * Rebuilds graph elements from stored property maps in two steps. First, createGraphElement builds
 * the element from its type and identity properties. Then createNode fills in the metrics and
 * flags of that same element. The type strings jar, pom, method, field and class mirror those
 * NodeWriter writes, and any other type throws.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.util.files.Locator;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;

import com.miretra.lang.java.classpath.ClassCollection;

class NodeReader extends XBReader {

  final NodeFactory factory;

  NodeReader(NodeFactory factory) {
    this.factory = factory;
  }

  @Override
  public XBaseElement createGraphElement(PropertyMap map) {
    String type = map.getRequiredString("type");

    if ("jar".equals(type)) {
      // Backslashes become forward slashes, so paths stored with either separator are read alike.
      String location = map.getRequiredString("location").replace("\\", "/");
      // The version is optional and may be null.
      String version = map.getString("version");
      return new JarNode(Locator.forPath(location),version);
    } else if ("pom".equals(type)) {
      String name = map.getRequiredString("name");
      String version = map.getString("version");
      return new PomNode(name,version);
    }

    else if ("method".equals(type)) {
      String name = map.getRequiredString("name");
      MethodDescriptor desc = MethodDescriptor
          .parse(map.getRequiredString("descriptor"));
      ClassKey owner = ClassKey.forName(map.getRequiredString("classname"));
      return new MethodNode(owner, name, desc);
    } else if ("field".equals(type)) {
      String name = map.getRequiredString("name");
      FieldDescriptor desc = FieldDescriptor
          .parse(map.getRequiredString("descriptor"));
      ClassKey owner = ClassKey.forName(map.getRequiredString("classname"));

      return new FieldNode(owner, name, desc);
    }

    else if ("class".equals(type)) {
      ClassKey key = ClassKey.forName(map.getRequiredString("classname"));
      return new ClassNode2(key);

    } else
      throw new RuntimeException("Unknown node type " + type);

  }

  @Override
  protected XBaseElement createNode(PropertyMap map, XBaseElement node) throws PropertyFormatException {
    String type = map.getRequiredString("type");

    if ("jar".equals(type)) {
      // Jar and pom nodes carry no extra attributes, so they are returned as built.
      return (JarNode)node;
    } else if ("pom".equals(type)) {
      return (PomNode)node;
    }
    else if ("method".equals(type)) {
      MethodNode mn = (MethodNode)node;
      mn.extendedComplexity = map.getRequiredInt("ccx");
      mn.complexity = map.getRequiredInt("cc");
      mn.nestingIndex = map.getRequiredInt("ni");
      // A missing annotations attribute means no flags are set.
      mn.flags2 = map.getInt("annotations", 0);
      return mn;
    }

    else if ("field".equals(type)) {
      FieldNode fn = (FieldNode)node;
      fn.flags2 = map.getInt("annotations", 0);
      return fn;
    }

    else if ("class".equals(type)) {
      ClassNode2 cn = (ClassNode2)node;
      // For class nodes the ni attribute holds the total size, matching what NodeWriter writes.
      cn.totalSize = map.getRequiredInt("ni");
      cn.memberCount = map.getRequiredInt("members");
      cn.accessFlags = map.getInt("annotations", 0);
      // The token is an index into the builder's class collection. A value of -1 or a missing
      // token means no type info, and an index at or beyond the size is ignored: token 5 with 3
      // classes leaves type info unset.
      int i = map.getInt("token", -1);
      if (i >= 0)
        try {
          // Any failure here, such as a builder that is not a BuilderSettings, leaves the class
          // without type info.
          ClassCollection cc = ((BuilderSettings)getBuilder()).getModel();
          if (i < cc.size())
            cn.setTypeInfo(cc.get(i));
        } catch (Exception e) {
          // ignore
        }
      return cn;
    } else
      throw new RuntimeException("Unknown node type " + type);

  }

}
