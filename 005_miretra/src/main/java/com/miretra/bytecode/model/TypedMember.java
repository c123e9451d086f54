/*
 * Named member with a type descriptor, implemented by FieldInfo and FieldRef.
 */
package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.TypeDescriptor;

public interface TypedMember {

  public String getName();
  
  public TypeDescriptor getType();
  
}
