/*
 * Reference to a class by name alone. equals and hashCode depend only on the ClassName, so a
 * HashSet-backed ReferenceSet keeps one ClassRef per class.
 */
package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;

/**
 * A type-reference without any additional information.
 *
 */
public class ClassRef implements Reference {

  protected final ClassName className;

  public ClassRef(ClassName className) {
    this.className = className;
  }

  public ClassName getOwner() {
    return className;
  }

  public int hashCode() {
    return className.hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    // The instanceof test lets a subclass instance equal a ClassRef with the same name.
    if (obj == null || !(obj instanceof ClassRef))
      return false;

    ClassRef other = (ClassRef) obj;
    return this.className.equals(other.className);

  }

  public String toString() {
    return className.toString();
  }

}
