/*
 * Selects every cell of the current diagram that is not expanded, whose ancestors are all
 * expanded, and whose state at slot 2 is 1 or 3. Runtime nodes take that state from their own
 * state value through TriMask. Other cells without a literal pattern take it from their pattern's
 * model node. The action is enabled whenever a diagram exists.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.util.TriMask;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.layering.actions.ViewAction;

import java.util.ArrayList;

import javax.swing.Action;

public class SelectTaggedAction extends ViewAction {

  private final CodeMapActions owner;

  public SelectTaggedAction(CodeMapActions owner, CommandAction cmd) {

    super(owner, cmd);
    this.owner = owner;

    }

  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#updateEnabledState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateEnabledState(LayeringItem[] item) {

    // Only the presence of a diagram counts; the current selection passed in is ignored.
    boolean ok = (owner.diagram.getDiagram() != null);
    
    setActionEnabled(ok);

    }


  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#perform(javax.swing.Action)
   */
  @Override
  public void performAction(Action action) {

    if (owner.diagram.getDiagram() != null) {

      ArrayList tagged = new ArrayList();

      for (LayeringCell cell : owner.diagram.getDiagram().collectCells(true, true)) {

        // Runtime nodes are checked first, so the pattern branch below applies only to cells that
        // are not runtime nodes.
        if (cell instanceof RuntimeNode && cell.hasAllAncestorsExpanded() && !cell.isExpanded()) {

          int tag = TriMask.getState(((RuntimeNode) cell).getState(), 2);

          // For example, a state of 1 or 3 adds the cell, while 0 or 2 skips it.
          if (tag == 3 || tag == 1) {
            tagged.add(cell);
            }
          }
        else if (!cell.hasLiteralPattern() && cell.hasAllAncestorsExpanded() && !cell.isExpanded()) {
          HiNode node = cell.getPattern().getModel();
          // Cells whose pattern has no model node are skipped rather than failing.
          if (node != null) {
            int tag = node.getState(2);
            if (tag == 3 || tag == 1) {
              tagged.add(cell);
              }
            }
          }

        }

      // An empty result returns before the repaint below, so neither the selection nor the view
      // changes.
      if (tagged.size() == 0) return;

      LayeringItem[] selection = new LayeringItem[tagged.size()];

      for (int i = 0; i < selection.length; i++) {
        selection[i] = (LayeringItem) tagged.get(i);
        }

      owner.diagram.selectItems(selection, true, true, true);

      }

    // Also reached when there is no diagram at all.
    owner.diagram.repaint();

    }

  }
