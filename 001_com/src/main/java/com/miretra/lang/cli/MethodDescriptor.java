/*
 * Method shape made of the raw parameter text and a TypeRef return type. Instances pass through
 * ClassName's shared cache; equality and hashing depend on both parts.
 */
package com.miretra.lang.cli;

import com.miretra.logging.HeadwayLogger;

public class MethodDescriptor implements Descriptor {

  public static MethodDescriptor of(String signature, String returnType) {
    return (MethodDescriptor) ClassName.cache.intern(new MethodDescriptor(signature, returnType));
  }

  private final String signature;
  private final TypeRef returnType;

  /**
   * Any failure while resolving the return type is logged and rethrown as IllegalArgumentException
   * carrying the signature text.
   */
  private MethodDescriptor(String signature, String returnType) {
    try {
      this.signature = signature;
      this.returnType = TypeRef.of(returnType);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      throw new IllegalArgumentException(signature);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof MethodDescriptor) {
      MethodDescriptor other = (MethodDescriptor) obj;
      return signature.equals(other.signature) &&
          returnType.equals(other.getReturnType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies the two part hashes, so descriptors that are equal, with both parts equal, get
    // the same hash.
    return signature.hashCode() * returnType.hashCode();
  }

  @Override
  public String toString() {
    return describe();
  }

  @Override
  public String describe() {
    // For example, "(int)" with return type int gives "(int):int".
    return getSignature() + ":" + getReturnType().describe();
  }

  public String getSignature() {
    return signature;
  }

  public TypeRef getReturnType() {
    return returnType;
  }

}
