/*
 * Reference to a field by owner class, name and type descriptor, as recorded by
 * ReferenceSet.addField.
 */
package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.TypeDescriptor;

public class FieldRef implements Reference, TypedMember {

  private final ClassName owner;
  private final String name;
  private final TypeDescriptor type;

  public FieldRef(ClassName owner, String name, TypeDescriptor type) {
    this.owner = owner;
    this.name = name;
    this.type = type;
  }

  public ClassName getOwner() {
    return owner;
  }

  public String getName() {
    return name;
  }

  public TypeDescriptor getType() {
    return type;
  }

  public FieldInfo asFieldInfo() {
    throw new UnsupportedOperationException();
  }

  /**
   * Equal refs share owner and name, so hashing on those two alone stays consistent with equals,
   * which also compares the type.
   */
  public int hashCode() {
    return owner.hashCode() * name.hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !(obj instanceof FieldRef))
      return false;
    FieldRef other = (FieldRef) obj;
    return type.equals(other.type) && owner.equals(other.owner)
        && name.equals(other.name);
  }

  /**
   * The type is left out, so refs that differ only in type print the same.
   */
  public String toString() {
    return owner.toString() + "::" + name;
  }

}
