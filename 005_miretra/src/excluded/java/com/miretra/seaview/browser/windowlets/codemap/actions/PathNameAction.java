/*
 * Supplies the rename logic of its superclass with a new name built by joining the names of an
 * item and its ancestors below the root with underscores, made unique within the item's parent.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.ActionUtils;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

/** Request to rename items to a name built from their path below the root */
class PathNameAction extends QualifiedRenameAction {

  public PathNameAction(
      final RegionalController window, 
      final List items,
      final Container2 parent
      ) {
    super(window, items, parent);
  }

  @Override
  protected String buildQualifiedName(Item child) {
    // Saved before the loop reassigns child, so uniqueness is checked in the original parent.
    Item parent = child.getParent2();
    if (child.getParent2() != null && !child.getParent2().isRoot()) {
      StringBuffer buf = new StringBuffer();
      // For C under B under A under the root, the loop inserts "_C", then "_B", and stops at A,
      // giving "A_B_C".
      while (child.getParent2() != null && !child.getParent2().isRoot()) {
        buf.insert(0, "_" + child.getName(false));
        child = child.getParent2();
      }
      buf.insert(0, child.getName(false));
      // The type passed is that of the topmost ancestor the loop reached.
      return ActionUtils.uniqueName(
          ActionUtils.buildRegistry(parent), buf.toString(), child.getType()
      );
    }
    else
      return null;
  }

}
