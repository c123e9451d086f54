package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;

/**
 * <p>Title: GroupNode</p>
 * <p>Description: A non-entity node which represents a group of other nodes in a 
 * graph.</p> 
 */
public class GroupNode extends ChildlessItem {

  public static final int PRIORITY = 10;
  
  protected Group group;
  private String prefix = null;
  
  private boolean expanded = false;
  
  public GroupNode(Group group) {
    this.group = group;
  }

  @Override
  public final boolean isSynthetic() { return (group instanceof FolderGroup); }
  
  @Override
  protected void dispose() {
    group = null;
    prefix = null;
  }
  
  @Override
  protected String getMoveError(Item to) {
    // A group may be moved only under non-entities or container entities. Any other target gives
    // an error message.
    if (to.isEntity() && !(((EntityItem) to).isContainerEntity()))
      return "You cannot move a " + getTypeName() + " to a " + to.getTypeName() + " node.";
    else
      return null;
  }
  
  /**
   * Returns the Group object that this group node is a surrogate for.
   * @see #getGroup()
   */
  @Override
  public final Object getKey() {
    return group;
  }
  
  /**
   * Returns the Group object that this group node is a surrogate for.
   * @see #getKey()
   */
  public final Group getGroup() {
    return group;
  }
  
  public final void markExpanded() {
    this.expanded = true;
  }
  
  @Override
  public boolean isEditable() {
    return group.isFolder();
  }
  
  /**
   * An expanded node is always reported, unless it is hidden.
   */
  @Override
  public boolean isReported() {
    if (hidden)
      return false;
    
    if (expanded)
      return true;
    
    if (!super.isReported())
      return false;

    // an expandable, non-nestable group is not reported directly beneath a
    // nestable, non-expandable group or beneath a root node
    if (!isNestableGroup() && isExpandableGroup()) {
      Item parent = getParent();
      if (parent instanceof GroupNode) {
        GroupNode parentGroup = (GroupNode) parent;
        if (parentGroup.isNestableGroup() && !parentGroup.isExpandableGroup())
          return false;
      }
      else if (parent != null && parent.isRoot())
        return false;   
    }
    
    return true;
  }

  @Override
  public String getName(boolean full) {
    return group.getName();
  }

  @Override
  public String getShortName(boolean full) {
    // The prefix is set when a single-child chain is collapsed, for example "a." + "b".
    return prefix == null
        ? group.getShortName()
        : prefix + group.getShortName();
  }

  @Override
  public String getChildSeparator(Item child, boolean full) {
    // an empty separator is replaced by the group separator followed by this node's label
    String s = super.getChildSeparator(child, full);
    // An empty separator becomes the group separator plus this node's label.
    if (s != null && s.length() == 0)
      return group.separator + getLabel(full);
    else 
      return s;
  }
  
  @Override
  public final boolean isContainer() {
    return true;
  }

  @Override
  public final int getNodeType() {
    return PRIORITY;
  }

  @Override
  public final String getTypeName() {
    return group.getTypeName();
  }
  @Override
  public final String getTypeLabel() {
    return group.getTypeLabel();
  }
  
  @Override
  public final int getSortOrder() {
    // Expandable groups sort one place after non-expandable groups: 11 against 10.
    int n = getNodeType();
    if (isExpandableGroup())
      n += 1;
    return n;
  }

  /**
   * The prefix is the parent's short label followed by the separator, for example "a" gives "a.".
   */
  final void setPrefixFrom(Item prefixer) {
    prefix = prefixer.getLabel(false) + group.separator;
  }
  
  public final boolean isExpandableGroup() {
    return group.isExpandable();
  }
  
  public final boolean isNestableGroup() {
    return group.isNestable();
  }
  
  /**
   * Non-expandable groups always return false, whatever children they have.
   */
  public final boolean hasEntityChild() {
    if (isExpandableGroup()) {
      
      ItemIterator it = childIterator();
      
      while (it.hasNext()) {
        Item child = (Item) it.next();
        
        if (child.isEntity())
          return true;
      }
    }
    return false;
  }

  /**
   * Non-nestable groups always return false, whatever children they have.
   */
  public final boolean hasGroupChild() {
    if (isNestableGroup()) {
      
      ItemIterator it = childIterator();
      
      while (it.hasNext()) {
        Item child = (Item) it.next();
        
        if (child instanceof GroupNode)
          return true;
      }
    }
    return false;
  }
  
  
}
