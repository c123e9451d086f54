/*
 * Wraps a method-ref entry, parsing its descriptor once; getName appends the descriptor text to
 * the inherited class-and-member name, and toClassRef builds a MethodRef from type, plain name and
 * descriptor.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.model.MemberReference;
import com.miretra.lang.java.model.MethodRef;

public class MethodReference extends NamedReference {
  private MethodDescriptor descriptor;

  public MethodReference(MethodRefEntry entry){
    super(entry);
    this.descriptor = MethodDescriptor.parse( entry.getNameAndType().getDescriptor() );
  }

  public String getName() {
    return super.getName()+descriptor.toString();
  }
  
  public MemberReference toClassRef() {
    return new MethodRef(super.getType(),super.getName2(),descriptor);
  }

}
