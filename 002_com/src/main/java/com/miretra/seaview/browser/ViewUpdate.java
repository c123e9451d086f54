/*
 * Immutable set of bit flags recording which sub views are open. For example, of(true, true) gives
 * 2 | 4 = 6, so isTree and isGraph are both true. of never sets the selectable bit, so isEnabled
 * is false unless the constructor is given flag 1.
 */
package com.miretra.seaview.browser;

public class ViewUpdate {

  private final static int SELECTABLE = 1;

  private final static int TREE_ACTIVE = 2;

  private final static int GRAPH_ACTIVE = 4;

  public static ViewUpdate of(boolean treeOpen, boolean graphOpen) {

    int flags = treeOpen ? ViewUpdate.TREE_ACTIVE : 0;
    if (graphOpen) flags = flags | GRAPH_ACTIVE;

    return new ViewUpdate(flags);

  }

  private final int flags;

  public ViewUpdate(int flags) {

    this.flags = flags;

  }

  private boolean hasFlag(int flag) {

    if ((flags & flag) == flag) return true;

    return false;

  }

  public boolean isEnabled() {
    return hasFlag(SELECTABLE);
  }

  public boolean hasSubView() {
    return isTree() || isGraph();
  }

  public boolean isTree() {
    return hasFlag(TREE_ACTIVE);
  }

  public boolean isGraph() {
    return hasFlag(GRAPH_ACTIVE);
  }

}
