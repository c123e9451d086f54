package com.miretra.foundation.navigatable;

/**
 * An integer attribute given for a node, held in a map under the node's key (XSAnalysis reads its
 * value into the node's xs rollup).
 */
public class NodeAttribute {

  /**
   * Final, so a different value needs a new instance.
   */
  public final int value;

  public NodeAttribute(int value) {
    this.value = value;
  }

}
