package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;

/**
 * An interface for objects that represent a usage of a class from another class.
 *
 */
public interface Reference {

  /**
   * The class being used. ReferenceSet.ownerSet groups references by this value.
   */
  public ClassName getOwner();

}
