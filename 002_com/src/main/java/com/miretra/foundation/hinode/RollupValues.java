package com.miretra.foundation.hinode;

import com.miretra.util.collection.Keyed;

/**
 * Interface to be implemented by object holding aggregates relevant to the
 * node.
 */

public interface RollupValues extends HiNodeHolder, Keyed {

  /**
   * Shared zero for implementations reporting an empty aggregate.
   */
  public static final Number ZERO = new Integer(0);

  public Descriptor getDescriptor();

  public Number getValue(int mode);

  public void setValue(int mode, Number n);

  public Number getTotal();

}
