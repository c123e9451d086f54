package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;

/**
 * Interface for nodes that can represent compiled/bytecode elements.
 * 
 */
public interface BindingNode {

  /**
   * Null for nodes not owned by a class, such as jar and POM nodes.
   */
  ClassKey getOwnerClass();

  XBaseElement getSelf();

  boolean hasFlag2(int flag);

}
