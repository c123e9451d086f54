/*
 * Pairs a method reference from the constant pool with its member signature, appending that
 * signature to the inherited name and building a member symbol from it.
 */
package com.miretra.classfile.raw;

import com.miretra.model.java.MemberSignature;
import com.miretra.model.java.classfile.HasDescriptor;
import com.miretra.model.java.classfile.MemberSymbol;
import com.miretra.model.java.classfile.Symbol;

public class TypedMemberRef extends NamedPoolEntry implements HasDescriptor {

  private MemberSignature type;

  public TypedMemberRef(ConstantInfo.MethodRefInfo ref) {
    super(ref);
    // The descriptor is parsed once here, so getType, getName and asSymbol all share the same
    // signature.
    type = MemberSignature.parse(ref.getNameAndType().getDescriptor());
  }

  public MemberSignature getType() {
    return type;
  }

  @Override
  public String getName() {
    return super.getName() + type.toString();
  }

  @Override
  public Symbol asSymbol() {
    return new MemberSymbol(super.getDescriptor(), super.getMemberName(), type);
  }


}
