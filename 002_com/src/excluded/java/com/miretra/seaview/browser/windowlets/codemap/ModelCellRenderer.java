/*
 * Combo list renderer that draws a restructuring plan as its name followed by its action count,
 * plus a share icon when the plan is shared. One JLabel serves every cell, so each call resets the
 * icon, text and colours.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ModelCellRenderer
  extends JLabel
  implements ListCellRenderer
{
  public ModelCellRenderer(CodemapToolbar owner)
  {
    this.owner = owner;
    setOpaque(true);
  }
  final CodemapToolbar owner;
  public Component getListCellRendererComponent(JList list, Object value, int rowIdx, boolean isSelected, boolean hasFocus)
  {
    RestructuringPlan al = (RestructuringPlan)value;
    if (al != null) {
      if (al.isShared())
        setIcon(this.owner.browser.getApplication().getIconSource().load("clipboard-task-share.gif").toIcon());
      else {
        setIcon(null);
      }
      // For example, a plan named Model 1 with 3 actions shows as "Model 1 (3)".
      setText(al.getName() + " (" + al.getActions().size() + ")");
    }
    else {
      setIcon(null);
      setText("");
    }

    // Selected or focused cells use the list's selection background with white text; all others
    // are black on white.
    if ((!isSelected) && (!hasFocus)) {
      setBackground(Color.white);
      setForeground(Color.black);
    } else {
      setBackground(list.getSelectionBackground());
      setForeground(Color.white);
    }

    return this;
  }
}
