package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds package-style groups: each non-container entity under the root is moved beneath a group
 * node named after its parent path.
 */
public class PackageStructureBuilder extends StructureBuilderBase {

  private final String defaultName;
  private final String kind;

  public PackageStructureBuilder(StructureContext sc) {
    this(sc, null, null);
  }

  /**
   * Constructor for subclassing
   * 
   * @param vc - the view context.
   * @param defaultName - the name of the default package group - "(default)" is 
   * used if this argument is null
   * @param kind - the group type - "package" is used if this argument is null
   */
  public PackageStructureBuilder(StructureContext vc, String defaultName, String kind) {
    super(vc);
    this.defaultName = defaultName != null? defaultName : "(default)";
    this.kind = kind != null? kind : "package";
  }

  @Override
  public void build(ItemTree inputTree, ItemTree outputTree) {
    
    final Object viewState = context.createState();
    
    // iterate over entity children of root
    List entities = new ArrayList(outputTree.root.getChildren());
    List packagedEntities = new ArrayList();
    
    for (Iterator it = entities.iterator(); it.hasNext();) {
      EntityItem next = (EntityItem) it.next();      
      
      // Container entities stay where they are and are not grouped.
      if (next.isContainerEntity())
        continue;

      packagedEntities.add(next);

      // the name of the group under which the node is organized
      String parentName = findGroupName(inputTree, next);
      boolean packaged;

      // An entity with no group name goes into the default group and is marked as unpackaged.
      if (parentName == null) {
        parentName = defaultName;
        packaged = false;
      } 
      else
        packaged = true;
      
      // find a suitable parent for next under which to move it
      Item rootOfNextHierarchy = context.findNode(next, parentName, viewState);
      // The group is resolved with queryBuilding on, so in grouping mode 1 a top-level name gives
      // back the hierarchy root itself.
      Item parentGroup = resolveGroup(rootOfNextHierarchy, parentName, false, this, viewState);
      
      // When the root comes back, the entity is placed in the default group instead, with
      // queryBuilding off so that it is always created.
      if (rootOfNextHierarchy == parentGroup) {
        parentGroup = resolveGroupNode(rootOfNextHierarchy, defaultName, false, this, viewState, false);
        packaged = false;
      }
      if (!packaged)
        parentGroup.markDefault();

      moveUnder(next, parentGroup);
      
      // This runs for every entity, so a group that is reused is expanded again each time.
      onGroupCreated(parentGroup, rootOfNextHierarchy, viewState);
    }
  }

  protected void onGroupCreated(Item group, Item nodeWhoseParentItIs, Object viewState) {
    if (group instanceof GroupNode)
      ((GroupNode) group).markExpanded();
  }

  protected boolean shouldAutoGroup() {
    return true;
  }

  public Group createGroup(Item node, String name) {
    return new PackageGroup(node, name);
  }
  
  protected class PackageGroup extends Group {

    PackageGroup(Item node, String name) {
      super(node, name, context.getRootGroupName(), context.getSeparator());
    }

    @Override
    public boolean isExpandable() {
      return true;
    }

    @Override
    public boolean isNestable() {
      return false;
    }
    
    @Override
    public String getShortName() {
      // With auto-grouping the full dotted name is shown, for example "a.b.c" rather than "c".
      return shouldAutoGroup()?
          getName() :
          super.getShortName();
    }
    
    @Override
    public String getTypeName() { 
      return kind; 
    }
    
    @Override
    public String getTypeLabel() { 
        // The label is always "package", even when a different kind is passed to the constructor.
        return "package"; 
    }
  }
  
}
