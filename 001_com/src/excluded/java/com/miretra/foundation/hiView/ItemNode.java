/*
 * Tree node at rank zero whose key, name, type and folder status come from a NamedItem. Sort
 * stamps are shared through a static cache keyed by item name. Expansion checks the suppress,
 * collapse and force flags before deferring to the base rule, and captions can carry a prefix
 * taken from another node's display name.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.hiView.json2.DirectionLevel;
import com.miretra.foundation.hiView.json2.ILevel;
import com.miretra.foundation.hiView.json2.NodeJson;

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

    // Calling getStamp here fills or reads the shared name cache as soon as the item is known.
    getStamp();
  }

  static final HashMap<String, Long> sortKeyCache = new HashMap<String, Long>();

  @Override
  public final long getStamp() {

    String name = item.getName();

    // The cache is static and keyed by name, and it is only consulted while stamp is unset (-1)
    // and the name is non-null. A miss stores what the base class yields; a hit copies the cached
    // value into stamp before delegating.
    if (stamp == -1L && name != null) {
      Long value = sortKeyCache.get(name);
      if (value == null) {
        sortKeyCache.put(name, super.getStamp());
      } else {
        stamp = value.longValue();
      }
    }
    return super.getStamp();
  }

  public final void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  @Override
  public final boolean isFolderItem() {
    return item instanceof FolderItem;
  }

  @Override
  protected String checkCustomDrop(HiViewNode target) {
    // Returns a message when the target is a HiNode that is not fixed, and null for any other
    // target.
    return target.isHiNode() && !((HiNodeBase) target).isFixed() ? "You cannot move a "
        + getType()
        + " to a " + target.getType() + " node." : null;
  }

  /**
   * The underlying {@link NamedItem}
   */
  @Override
  public final Object getKey() {
    return item;
  }

  @Override
  public final void setKey(Object key) {
    item = (NamedItem) key;
  }

  /**
   * Item nodes are folders and scopes made by a view builder, so they always hold children.
   */
  @Override
  public boolean allowsChildren() {
    return true;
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

    // Suppression and collapse win over forceExpand, which in turn wins over the base rule.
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

      // An expandable non-container item stays closed under a container ItemNode that is not
      // expandable, or directly under the root.
      if (!isContainerItem() && isExpandableItem()) {
        if (getParent2() instanceof ItemNode) {
          ItemNode parent = (ItemNode) getParent2();

          if (parent.isContainerItem() && !parent.isExpandableItem()) {
            return false;
          }

        } else if (getParent2() != null && getParent2().isRoot()) {

          return false;
        }
      }

      return true;
    }

    return false;
  }

  @Override
  public String computeName(boolean full) {
    return item.getName();
  }

  @Override
  public String getCaption(boolean full) {
    // Example: after setPrefixFrom on a node displayed as pkg with separator '.', an item named
    // a.b.c shows as pkg.c; without a prefix it shows as c.
    if (prefix == null) {
      return item.getShortName();
    }
    return prefix + item.getShortName();
  }


  /**
   * An empty label from the superclass is replaced by the separator followed by this node's
   * display label
   */
  @Override
  public String getRelativeName(HiViewNode parent, boolean full) {
    String label = super.getRelativeName(parent, full);
    if (label != null && label.length() == 0) {
      label = item.separator + getDisplayName(full);
    }
    return label;
  }

  @Override
  public final boolean allowsRename() {
    return true;
  }

  @Override
  public final int getIndent() {
    return 10;
  }

  @Override
  public final String getType() {
    return item.getTypeLabel();
  }

  @Override
  public final String getItemTypePlural() {
    return item.getTypeLabelPlural();
  }

  @Override
  public final int getLevelOffset() {
    // Expandable items sit one step deeper, at offset 11 instead of 10.
    int offset = getIndent();
    if (isExpandableItem()) {
      offset++;
    }
    return offset;
  }

  public final void setPrefixFrom(HiViewNode other) {
    prefix = other.getDisplayName(false) + item.separator;
  }

  public final boolean isExpandableItem() {
    return item.isExpandable();
  }

  public final boolean isContainerItem() {
    return item.isContainer();
  }

  public final boolean hasVisibleChildren() {
    // Children count as visible when they are not fixed, and only for expandable items;
    // hasHiddenChildren counts fixed children, and only for containers.
    if (isExpandableItem()) {
      NodeIterator itr = iterateChildren();
      while (itr.hasNext()) {
        if (!itr.next().isFixed()) {
          return true;
        }
      }
    }
    return false;
  }

  public final boolean hasHiddenChildren() {
    if (isContainerItem()) {
      NodeIterator itr = iterateChildren();
      while (itr.hasNext()) {
        if (itr.next().isFixed()) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILevel appendLevel(ILevel level) {

    if (level instanceof NodeJson) {

      NodeJson l = (NodeJson) level;

      // Each call puts a new level holding this node's display name in front of any existing
      // chain, so the latest call ends up outermost. Other level types are returned untouched.
      if (l.getDirectionLevel() == null) {

        DirectionLevel n1 = new DirectionLevel();
        n1.setValue(getDisplayName(true));
        l.setDirectionLevel(n1);

      } else {

        DirectionLevel n2 = l.getDirectionLevel();

        DirectionLevel n1 = new DirectionLevel();
        n1.setValue(getDisplayName(true));
        n1.setDirectionLevel(n2);

        l.setDirectionLevel(n1);
      }
    }

    return level;

  }

}
