package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.MethodDescriptor;

/**
 * Interface for {@link MethodInfo methods} and {@link MethodRef method references}.
 *
 */
public interface Member {

  /**
   * Get the name of the member.
   * @return a String
   */
  public String getName();

  /**
   * Get the descriptor of the member.
   * @return a {@link MethodDescriptor method descriptor}
   */
  public MethodDescriptor getDescriptor();

}
