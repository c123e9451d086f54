/*
 * Reference to a method by owner class, name and parsed descriptor, as built by
 * ReferenceSet.addMethod.
 */
package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;

/**
 * A (possibly out-of-scope) reference to a {@link MethodInfo method}.
 *
 */
public class MethodRef implements Reference, Member {

  //instance
  private final ClassName owner;
  private final String name;
  private final MethodDescriptor descriptor;

  public MethodRef(ClassName owner, String name, MethodDescriptor descriptor) {
    this.owner = owner;
    this.name = name;
    this.descriptor = descriptor;
  }

  public ClassName getOwner() {
    return owner;
  }
  public String getName() {
    return name;
  }

  public MethodDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Not supported.
   * @throws UnsupportedOperationException always
   */
  public MethodInfo asMethod() {
    throw new UnsupportedOperationException();
  }

  //object identity methods
  public int hashCode() {
    // Overloads share owner and name, so they share a hash, while equals tells them apart by
    // descriptor. hashCode stays consistent because equal refs always agree on owner and name.
    return owner.hashCode() * name.hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null || !(obj instanceof MethodRef))
      return false;

    MethodRef other = (MethodRef) obj;

    return descriptor.equals(other.descriptor) && owner.equals(other.owner) && name.equals(other.name);

  }

  public String toString() {
    // The descriptor's own string form follows the name directly, with no separator.
    return owner.toString() + "::" + name + descriptor;
  }

}
