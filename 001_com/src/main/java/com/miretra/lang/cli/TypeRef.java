/*
 * Type reference that wraps an interned ClassName and passes through the shared cache. dimensions
 * is only ever 0, so equality, hash and text depend on the class name alone.
 */
package com.miretra.lang.cli;

public class TypeRef implements Descriptor {

  public static TypeRef of(String descriptor) {
    return (TypeRef) ClassName.cache.intern(new TypeRef(descriptor));
  }

  private final int dimensions;

  private final ClassName className;

  private TypeRef(String signature) {
    try {
      dimensions = 0;
      // Suffix stripping happens in ClassName.intern, so "int[]" and "int" give equal TypeRefs.
      className = ClassName.intern(signature);
    } catch (Exception e) {
      // Any failure is rethrown as IllegalArgumentException carrying the input text.
      throw new IllegalArgumentException(signature);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof TypeRef) {
      TypeRef other = (TypeRef) obj;
      if (dimensions == other.dimensions)
        return className.equals(other.className);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return 27 * (dimensions + 1) * className.hashCode();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(className.toString());
    return sb.toString();
  }

  @Override
  public String describe() {
    return toString();
  }

  public ClassName getClassName() {
    return className;
  }

}
