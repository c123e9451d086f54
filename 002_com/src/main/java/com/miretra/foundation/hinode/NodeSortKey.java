/*
 * Base class for pulling sort keys from nodes, with factory methods that build MultiKeySorter
 * presets ordering nodes by sort index and label, or by label only.
 */
package com.miretra.foundation.hinode;

import com.miretra.util.KeyExtractor;
import com.miretra.util.MultiKeySorter;

/**
 * A key extractor for HiNode's.
 */
public abstract class NodeSortKey implements KeyExtractor {

  /**
   * Both label flags are true, so the label is the title using the full path.
   */
  public static MultiKeySorter defaultSortKey() {
    return defaultSortKeyWith(true, true);
  }

  public static MultiKeySorter sortKeyWith(boolean fullTitle, boolean pathname) {
    return new MultiKeySorter(new KeyExtractor[] { new LabelSortKey(fullTitle, pathname),
        });
  }

  public static MultiKeySorter defaultSortKeyWith(boolean fullTitle,
      boolean pathname) {
    return new MultiKeySorter(new KeyExtractor[] { new IndexSortKey(),
        new LabelSortKey(fullTitle, pathname), });
  }

  public abstract Comparable keyOf(HiNode hn);

  @Override
  public Comparable extractKey(Object ob) {
    // Null input and holders with a null node give a null key; other Comparables are used as they
    // are, and anything else falls back to its toString.
    if (ob == null) {
      return null;
    } else if (ob instanceof HiNodeHolder) {
      HiNode hn = ((HiNodeHolder) ob).getNode();
      return hn == null ? null : keyOf(hn);
    } else if (ob instanceof Comparable) {
      return (Comparable) ob;
    } else
      return ob.toString();
  }
}
