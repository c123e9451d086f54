/*
 * Turns a ClassInfo into a JDOM Element tree. A clazz element carries the name, access flags,
 * super class and one implements child per interface, followed by fields and methods containers
 * filled by toFieldElement and toMethodElement. Each method element gets one throws child per
 * declared exception. When the method has code, it also gets a body element from toBodyElement
 * that lists its references in sorted order.
 */
package com.miretra.a.a.d.benchmark;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.ClassRef;
import com.miretra.bytecode.model.CodeBody;
import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.FieldRef;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.model.MethodRef;
import com.miretra.bytecode.model.Reference;
import com.miretra.util.ReferenceComparator;
import com.miretra.util.xml.XmlUtils;

import java.util.Arrays;

import org.jdom.Element;

/**
 * <p>
 * Utility class for serializing various classes to XML representation (based on Element).
 * </p>
 *
 */
public class XmlExporter extends XmlUtils {

  public static Element toClassElement(ClassInfo cls) {
    Element e = new Element("clazz");

    setAttribute(e, "name", cls.className());
    setAttribute(e, "access-flags", cls.accessFlags());
    setAttribute(e, "super", cls.superClass());

    ClassName[] interfaces = cls.interfaces();
    for (int j=0;j<interfaces.length;j++) {
      Element sub = createChild(e, "implements");
      setAttribute(sub, "name", interfaces[j]);
    }

    //fields
    Element fields = createChild(e, "fields");
    for (int i=0;i<cls.fieldCount();i++) {
      fields.addContent(toFieldElement(cls.field(i)));
    }

    //methods
    Element meths = createChild(e, "methods");
    for (int i=0;i<cls.methodCount();i++) {
      meths.addContent(toMethodElement(cls.method(i)));
    }

    return e;

  }

  public static Element toFieldElement(FieldInfo fld) {
    Element e = new Element("field");

    setAttribute(e, "name", fld.getName());
    setAttribute(e, "access-flags", fld.getAccessFlags());
    setAttribute(e, "descriptor", fld.getType());

    return e;

  }

  public static Element toMethodElement(MethodInfo meth) {
    Element e = new Element("method");
    setAttribute(e, "name", meth.getName());
    setAttribute(e, "access-flags", meth.getAccessFlags());
    setAttribute(e, "descriptor", meth.getDescriptor());

    // getExceptions returns an empty array rather than null, so a method with no throws clause
    // simply gets no throws children.
    ClassName[] exceptions = meth.getExceptions();
    for (int j=0;j<exceptions.length;j++) {
      Element sub = createChild(e, "throws");
      setAttribute(sub, "name", exceptions[j]);
    }
    // A null body yields no body element, so an empty body element means a body that has no
    // references.
    if (meth.getBody() != null)
      e.addContent(toBodyElement(meth.getBody()));


    return e;

  }

  public static Element toBodyElement(CodeBody body) {
    Element ele = new Element("body");

    //references
    Reference[] r = body.getReferences().toArray();
    // ReferenceSet is backed by a HashSet, so sorting with ReferenceComparator makes the reference
    // elements follow that comparator's order instead of hash order.
    Arrays.sort(r, new ReferenceComparator());
    for (int i=0;i<r.length;i++) {
      Reference ref = r[i];

      Element e = createChild(ele, "reference");
      setAttribute(e, "classname", ref.getOwner());

      // A ClassRef carries just the owner and type, while field and method refs add a name and
      // descriptor. Any other Reference implementation stops the export with
      // IllegalStateException.
      if (ref instanceof ClassRef) {
        setAttribute(e, "type", "class");
      }
      else if (ref instanceof FieldRef) {
        setAttribute(e, "type", "field");
        setAttribute(e, "name", ((FieldRef)ref).getName());
        setAttribute(e, "descriptor", ((FieldRef)ref).getType());
      }
      else if (ref instanceof MethodRef) {
        setAttribute(e, "type", "method");
        setAttribute(e, "name", ((MethodRef)ref).getName());
        setAttribute(e, "descriptor", ((MethodRef)ref).getDescriptor());
      }
      else {
        throw new IllegalStateException("Unknown ref type " + ref.getClass());
      }

    }

    return ele;

  }

}
