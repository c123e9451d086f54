/*
 * Collection that can also report its single origin node.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

import java.util.Collection;

public interface Contents extends Collection {

  @Override
  public boolean isEmpty();

  public HiNode getSingle();

}
