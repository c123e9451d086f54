package com.miretra.foundation.hinode;

/**
 * A key extractor using the description of nodes.
 */
public class LabelSortKey extends NodeSortKey {

  final boolean useTitle;

  final boolean useFullPath;

  public LabelSortKey(boolean useTitle, boolean useFullPath) {
    this.useTitle = useTitle;
    this.useFullPath = useFullPath;
  }

  @Override
  public Comparable keyOf(HiNode n) {
    // useTitle picks the path name and useFullPath picks the fully qualified naming.
    return n.describe(useTitle, useFullPath);
  }

}
