package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classfile.descriptor.TypeDescriptor;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Class that wraps a Set, but that performs some class-specific operations.
 *
 */
public class ReferenceSet {

  /**
   * Shared instance backed by Collections.EMPTY_SET, so adding any element to it throws
   * UnsupportedOperationException.
   */
  public static final ReferenceSet EMPTY = new ReferenceSet(false);

  private final Set items;

  public ReferenceSet() {
    items = new HashSet();
  }

  /**
   * The boolean only selects this constructor; its value is not read.
   */
  private ReferenceSet(boolean x) {
    items = Collections.EMPTY_SET;
  }

  /**
   * Add a reference into the global collection.
   * @param ref a Reference object, not null
   */
  public void add(Reference ref) {
    // Only this entry point checks for null; the other add methods build their reference
    // themselves.
    if (ref == null)
      throw new IllegalArgumentException("Reference cannot be null");

    items.add(ref);
  }

  /**
   * Add a reference in 'plain vanilla' form to a class.
   * @param iname the internal classname to be recorded
   */
  public void addClassName(String iname) {
    // Duplicates collapse because ClassRef equality compares only the class name.
    ClassName owner = ClassName.fromInternalName(iname);
    items.add(new ClassRef(owner));
  }

  /**
   * Add a field reference to the collection.
   * @param owner an internal classname
   * @param name the field name
   * @param descriptor a field descriptor
   */
  public void addField(String owner, String name, String descriptor) {
    ClassName ownerClass = ClassName.fromInternalName(owner);
    TypeDescriptor type = TypeDescriptor.parse(descriptor);

    items.add(new FieldRef(ownerClass, name, type));
  }

  /**
   * Add a method reference to the collection.
   * @param owner an internal classname
   * @param name the method name
   * @param descriptor a method descriptor
   */
  public void addMethod(String owner, String name, String descriptor) {
    ClassName ownerClass = ClassName.fromInternalName(owner);
    MethodDescriptor method = MethodDescriptor.parse(descriptor);
    // Besides the method ref, the return type and each parameter type are recorded as class refs,
    // so a call taking a String also counts as a use of String.
    items.add(new MethodRef(ownerClass, name, method));

    //add return type and arg types
    addClass(method.getReturnType().getClassName());
    for (int i=0;i<method.getParameterTypes().length;i++) {
      addClass(method.getParameterTypes()[i].getClassName());
    }

  }

  public int size() {
    return items.size();
  }

  /**
   * A new HashSet each call, so callers may change it without touching this collection.
   */
  public Set copy() {
    return new HashSet(items);
  }

  public Reference[] toArray() {
    // Sized to the current contents, so Set.toArray fills and returns this same array.
    Reference[] arr = new Reference[items.size()];
    items.toArray(arr);
    return arr;
  }

    /**
     * Get a set of the classes referenced in the collection, using a boolean flag to
     * determine whether to return the actual reference class or its outermost/top-level classname.
     * @param asOutermost if true, the set will use outermost/top-level classnames
     * @return a Set, never null
     */
    public Set ownerSet(boolean asOutermost) {
    // Several references can share an owner, so the result may be smaller than size(); with
    // asOutermost, nested classes fold into their top-level class.
    Set classes = new HashSet();
    for (Iterator i=items.iterator();i.hasNext();) {
      Reference ref = (Reference)i.next();
      classes.add(asOutermost ? ref.getOwner().getOutermostClass() : ref.getOwner());
    }
    return classes;
  }

  public ClassName[] ownerArray(boolean asOutermost) {
    Set set = ownerSet(asOutermost);
    ClassName[] arr = new ClassName[set.size()];
    set.toArray(arr);
    return arr;
  }

  /**
   * Add references from a whole class.
   * @param cls a ClassInfo, not null
   */
  public void addFromClass(ClassInfo cls) {

    //superclass and interfaces
    addClass(cls.superClass());
    // addClass skips a null superclass, so a class without one adds nothing for it.
    addClasses(cls.interfaces());

    //class references
    addAll(cls.references());

    //fields
    for (int i=0;i<cls.fieldCount();i++) {
      FieldInfo field = cls.field(i);
      addClass(field.getType().getClassName());
      addAll(field.getReferences());
    }

    //methods
    for (int i=0;i<cls.methodCount();i++) {
      MethodInfo method = cls.method(i);
      addClass(method.getReturnType().getClassName());
      TypeDescriptor[] args = method.getArgumentTypes();
      for (int k=0;k<args.length;k++) {
        addClass(args[k].getClassName());
      }

      addClasses(method.getExceptions());
      addAll(method.getReferences());

      // getBody can return null, so body references are merged only when a body exists.
      CodeBody body = method.getBody();
      if (body != null)
        addAll(body.getReferences());

    }


  }

  public void addAll(ReferenceSet other) {
    items.addAll(other.items);
  }

  public void addClasses(ClassName[] classes) {
    for (int i=0;i<classes.length;i++) {
      addClass(classes[i]);
    }
  }

  /**
   * Null is skipped silently here, unlike add, which throws.
   */
  public void addClass(ClassName cls) {
    if (cls != null)
      add(new ClassRef(cls));
  }

}
