package com.miretra.foundation.hiView;

import com.miretra.foundation.hiView.json.DirectionLevel;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;

import java.util.HashMap;

/**
 * A {@link RootLevelNode} which is defined by a {@link NamedItem}.
 */

public class ItemNode extends RootLevelNode {

  protected NamedItem item;
  private String prefix = null;
  private boolean expandForced = false;
  private boolean suppressed = false;

  public ItemNode(NamedItem item) {
    this.item = item;

    // Called for its side effect of filling the shared sort-key cache.
    getSortKey();
  }

  /**
   * Shared across all ItemNodes, keyed by item name, so nodes with equal names get one sort key.
   */
  static final HashMap<String, Long> sortKeyCache = new HashMap<String, Long>();

  @Override
  public final long getSortKey() {

    String name = item.getName();

    if (sortKey == -1L && name != null) {
      Long value = sortKeyCache.get(name);
      if (value == null) {
        // The first node with a name stores its key; later ones reuse it.
        sortKeyCache.put(name, super.getSortKey());
      } else {
        sortKey = value.longValue();
      }
    }
    return super.getSortKey();
  }

  public final void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  @Override
  public final boolean isFolderItem() {
    return item instanceof FolderItem;
  }

  @Override
  protected String getMoveError(HiViewNode target) {
    // Moving onto a HiNode that is not fixed is refused with a message; null means the move is
    // allowed.
    return target.isHiNode() && !((HiNodeBase) target).isFixed() ? "You cannot move a "
        + getItemType()
        + " to a " + target.getItemType() + " node." : null;
  }

  /**
   * The underlying {@link NamedItem}
   */
  @Override
  public final Object getKey() {
    return item;
  }

  @Override
  public final void setItem(Object key) {
    item = (NamedItem) key;
  }

  public final NamedItem getItem() {
    return item;
  }

  public final void forceExpand() {
    expandForced = true;
  }

  @Override
  public boolean isFolderValue() {
    return item.isFolder();
  }

  /**
   * Suppressed and collapsed nodes never expand; forced nodes always do.
   */
  @Override
  public boolean shouldExpand() {

    if (suppressed) {
      return false;
    }

    if (collapsed) {
      return false;
    }

    if (expandForced) {
      return true;
    }

    if (super.shouldExpand()) {

      // An expandable non-container item stays collapsed under a container parent that is not
      // expandable, or directly under the root.
      if (!isContainerItem() && isExpandableItem()) {
        if (getParent() instanceof ItemNode) {
          ItemNode parent = (ItemNode) getParent();

          if (parent.isContainerItem() && !parent.isExpandableItem()) {
            return false;
          }

        } else if (getParent() != null && getParent().isRoot()) {

          return false;
        }
      }

      return true;
    }

    return false;
  }

  @Override
  public String getItemName(boolean full) {
    return item.getName();
  }

  @Override
  public String getLabel(boolean full) {
    if (prefix == null) {
      return item.getShortName();
    }
    // The prefix comes from setPrefixFrom and already ends with the separator.
    return prefix + item.getShortName();
  }


  /**
   * An empty label from the superclass is replaced by the separator followed by this node's
   * display label
   */
  @Override
  public String getLabelFor(HiViewNode parent, boolean full) {
    String label = super.getLabelFor(parent, full);
    // Only an empty label is replaced; null is passed through.
    if (label != null && label.length() == 0) {
      label = item.separator + getDisplayLabel(full);
    }
    return label;
  }

  @Override
  public final boolean isCustomizable() {
    return true;
  }

  @Override
  public final int getIndent() {
    return 10;
  }

  @Override
  public final String getItemType() {
    return item.getTypeLabel();
  }

  @Override
  public final String getItemTypePlural() {
    return item.getTypeLabelPlural();
  }

  @Override
  public final int getLevelOffset() {
    int offset = getIndent();
    if (isExpandableItem()) {
      // Expandable items sit one step further in, so 11 instead of 10.
      offset++;
    }
    return offset;
  }

  public final void setPrefixFrom(HiViewNode other) {
    prefix = other.getDisplayLabel(false) + item.separator;
  }

  public final boolean isExpandableItem() {
    return item.isExpandable();
  }

  public final boolean isContainerItem() {
    return item.isContainer();
  }

  public final boolean hasVisibleChildren() {
    if (isExpandableItem()) {
      NodeIterator itr = getChildIterator();
      while (itr.hasNext()) {
        // Fixed children are hidden; any non-fixed child counts as visible.
        if (!itr.next().isFixed()) {
          return true;
        }
      }
    }
    return false;
  }

  public final boolean hasHiddenChildren() {
    if (isContainerItem()) {
      NodeIterator itr = getChildIterator();
      while (itr.hasNext()) {
        if (itr.next().isFixed()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILevel addDirectionLevel(ILevel level) {

    if (level instanceof NodeJson) {

      NodeJson l = (NodeJson) level;

      // The new level is placed in front, so labels chain with this node outermost.
      if (l.getDirectionLevel() == null) {

        DirectionLevel n1 = new DirectionLevel();
        n1.setValue(getDisplayLabel(true));
        l.setDirectionLevel(n1);

      } else {

        DirectionLevel n2 = l.getDirectionLevel();

        DirectionLevel n1 = new DirectionLevel();
        n1.setValue(getDisplayLabel(true));
        n1.setDirectionLevel(n2);

        l.setDirectionLevel(n1);
      }
    }

    return level;

  }

}
