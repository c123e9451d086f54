/*
 * Collects wrap requests through addWrap and turns them into WrapAction children only when doApply
 * runs. pending holds the requests between those two calls and is dropped by reset or once it is
 * used. On a later apply with nothing pending, existing children are re-applied; if there are none
 * but an XML element was given, its parameters are read first.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An action to wrap a group of nodes. The wraps are added after construction
 * and turned into child actions when applied.
 */
public class GroupWrap extends CompositeAction {
  /**
   * WrapEntry objects waiting for doApply; null means there are no new requests.
   */
  private ArrayList pending = null;

  public static String typeKey = "group-wrap";

  GroupWrap(Element element) {
    super(element);
  }

  GroupWrap(String name) {
    super(name);
  }

  @Override
  public String getType() {
    return typeKey;
  }

  @Override
  public void reset() {
    pending = null;
    super.reset();
  }

  @Override
  protected boolean allowsEmpty() {
    return true;
  }

  protected boolean isNested() {
    return true;
  }

  public void addWrap(String startName, HiViewNode parent, List kids) {
    if (pending == null)
      pending = new ArrayList();

    pending.add(new WrapEntry(this, startName, parent, kids));
  }

  @Override
  protected String doApply(ViewTree viewTree, int influence) {
    if (pending != null) {
      // Old children are discarded so that the pending requests fully replace them.
      children.clear();

      for (int pIndex = 0; pIndex < pending.size(); pIndex++) {
        WrapEntry w = (WrapEntry) pending.get(pIndex);

        if (isNested()) {
          // For example, a clashing "core" becomes "core_2", then "core_3", until hasMatchingChild
          // finds no match. The child type checked is extension under a container and folder
          // otherwise.
          int nestCount = 2;
          String baseName = w.name;

          // make the wrap name unique by appending a counter
          while (RestructuringUtil.hasMatchingChild(w.node, w.name, w.node.isContainer() ? "extension" : "folder", w.children)) {
            w.name = baseName + "_" + nestCount;

            nestCount++;
          }
        }

        WrapAction wa = new WrapAction(w.children, w.node, w.name, isNested());

        children.addAction(wa);

        // A failing sub-wrap is only logged, and the group still returns null.
        String message = wa.apply(viewTree, influence);

        if (message != null) {
          HeadwayLogger.info("[Info] Sub-wrap action failed with: " + message + " : " + wa);
        }
      }

      pending = null;
      return null;
    } else if (!children.isEmpty()) {
      return super.doApply(viewTree, influence);
    } else if (element != null) {
      readParams();
      return super.doApply(viewTree, influence);
    } else {
      // an empty wrap is allowed
      return null;
    }
  }
}
