package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.Modifiers;
import com.miretra.classfile.descriptor.TypeDescriptor;

/**
 * <p>
 * Minimal representation of a Java field.
 * </p>
 *
 */
public class FieldInfo extends MemberInfo implements TypedMember {

  private final TypeDescriptor type;

  public FieldInfo(int accessFlags, String name, String typeInternalName) {
    super(name, accessFlags);
    // The descriptor is parsed once here, so getType returns the same parsed object on every call.
    this.type = TypeDescriptor.parse(typeInternalName);
  }

  public final TypeDescriptor getType() {
    return type;
  }

  /**
   * @return the plain text view of the field
   */
  public final String describe() {
    return format(true);
  }

  /**
   * Get the plain text view of the field.
   * @param formalNames not used
   * @return a String, never null
   */
  public final String format(boolean formalNames) {
    // Output is the modifiers, type, a space, the name and a closing semicolon; formalNames has no
    // effect on it.
    StringBuffer buff = new StringBuffer();

    buff.append(Modifiers.describeModifiers(getAccessFlags()));
    buff.append(type.describe());
    buff.append(" ");
    buff.append(getName());
    buff.append(";");

    return buff.toString();

  }

}
