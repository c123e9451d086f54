/*
 * Abstract method model whose descriptor string is parsed once in the constructor. Subclasses
 * supply the throws clause and code body through protected setters, which may never be called.
 * describe builds a Java-like signature from these parts, and the static helpers classify a member
 * by its special name or by its access flag bits.
 */
package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classfile.descriptor.Modifiers;
import com.miretra.classfile.descriptor.TypeDescriptor;

/**
 * <p>
 * Minimal representation of a class method and its method body.
 * </p>
 *
 */
public abstract class MethodInfo extends MemberInfo implements Member {

  //local
  private final MethodDescriptor descriptor;

  //set by subclasses
  private ClassName[] exceptions;
  private CodeBody body;

  public MethodInfo(int accessFlags, String name, String methodInternalName) {
    super(name, accessFlags);
    this.descriptor = MethodDescriptor.parse(methodInternalName);
  }

  protected void setExceptions(ClassName[] exceptions) {
    this.exceptions = exceptions;
  }

  protected void setBody(CodeBody body) {
    this.body = body;
  }

  public final MethodDescriptor getDescriptor() {
    return descriptor;
  }

  public final TypeDescriptor getReturnType() {
    return descriptor.getReturnType();
  }

  public final TypeDescriptor[] getArgumentTypes() {
    return descriptor.getParameterTypes();
  }

  public final ClassName[] getExceptions() {
    // A list that was never set yields a fresh empty array, so callers can loop without a null
    // check.
    return exceptions != null ? exceptions : new ClassName[0];
  }

  /**
   * May be null.
   */
  public final CodeBody getBody() {
    return body;
  }

  /**
   * @return the plain text view of the method
   */
  public final String describe() {
    StringBuffer buff = new StringBuffer();

    buff.append(Modifiers.describeModifiers(getAccessFlags()));
    buff.append(descriptor.getReturnType().describe());
    buff.append(" ");
    buff.append(getName());
    buff.append("(");
    // Parameter types are joined by ", ", and the throws clause appears only when at least one
    // exception is declared. The result always ends in ";".
    TypeDescriptor[] x = getArgumentTypes();
    for (int j = 0; j < x.length; j++) {
      if (j > 0)
        buff.append(", ");
      buff.append(x[j].describe());
    }
    buff.append(")");
    ClassName[] y = getExceptions();
    if (y.length > 0) {
      buff.append(" throws ");
      for (int j = 0; j < y.length; j++) {
        if (j > 0)
          buff.append(", ");
        buff.append(y[j]);
      }
    }
    buff.append(";");

    return buff.toString();
  }

  public static boolean isConstructor(Member member) {
    // <init> and <clinit> are the JVM's reserved names for constructors and static initializers.
    return "<init>".equals(member.getName());
  }

  public static boolean isStaticInit(Member member) {
    return "<clinit>".equals(member.getName());
  }

  public static boolean isAbstract(MethodInfo method) {
    // 0x400 is the class-file ACC_ABSTRACT bit.
    return (method.getAccessFlags() & 0x400) != 0;
  }

  public static boolean isStatic(MethodInfo method) {
    return (method.getAccessFlags() & Modifiers.STATIC) != 0;
  }

}
