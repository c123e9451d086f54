/*
 * A name and a label held by the extendable base class.
 */
package com.miretra.foundation.codemap;

import com.miretra.util.ExtendableBase;

public class LabelPair extends ExtendableBase {

  public LabelPair(String name, String label) {
    super(name, label);
  }
}
