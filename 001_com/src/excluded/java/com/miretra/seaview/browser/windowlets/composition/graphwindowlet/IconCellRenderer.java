package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.core.RelationSpec;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.widgets.graph.GraphPalette;
import com.miretra.widgets.grid.Grid;
import com.miretra.widgets.grid.GridCellRenderer;
import com.miretra.widgets.icons.IconSets;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class IconCellRenderer extends GridCellRenderer {

  private final Icon[] iconNode;
  private final Icon[] iconGroup;

  IconCellRenderer(MatrixWindowlet matrixWindowlet) {

    // Both icon sets come from the workbench's current theme when the renderer is built, so a
    // later theme change is not picked up.
    iconNode = scaleIcons(IconSets.forTheme(matrixWindowlet.browser.getWorkbench().getIconTheme()).nodeIcon);
    iconGroup = scaleIcons(IconSets.forTheme(matrixWindowlet.browser.getWorkbench().getIconTheme()).groupIcon);

  }

  /**
   * Index 0 is the full-size icon, 1 is scaled to 4x4 and 2 to 2x2, matching the size thresholds
   * used in paintCell.
   */
  private Icon[] scaleIcons(ImageIcon ic) {

    ImageIcon[] _icons = new ImageIcon[3];
    _icons[0] = ic;
    _icons[1] = new ImageIcon(ic.getImage().getScaledInstance(4, 4, Image.SCALE_SMOOTH));
    _icons[2] = new ImageIcon(ic.getImage().getScaledInstance(2, 2, Image.SCALE_SMOOTH));
    return _icons;
  }

  @Override
  public void paintCell(Grid grid, Object o, boolean arg2, Graphics2D arg3, Rectangle rRender) {

    // Only merge kinds 1 (node icons) and 3 (group icons) draw anything. Other kinds paint no
    // icon.
    int _merge = EdgeFlags.classifyLower((RelationSpec) o);

    Icon[] icons = (_merge == 1) ? iconNode : ((_merge == 3) ? iconGroup : null);

    if (icons != null) {

      // get best icon for current size
      int _size = grid.getCellSize();
      // A cell of 24 or more uses the full icon, 12 to 23 the 4x4 one, and below 12 the 2x2 one.
      // For example, size 15 picks index 1.
      Icon _i = icons[(_size >= 24) ? 0 : ((_size >= 12) ? 1 : 2)];
      // Drawn at the cell's bottom-left corner, inset by one pixel from the left edge.
      _i.paintIcon(grid, arg3, rRender.x + 1, rRender.y + rRender.height -
                   _i.getIconHeight());
    }

  }

  @Override
  public Component getRendererComponent(Grid grid, Object obj, boolean arg2) {

    RelationSpec r = (RelationSpec) obj;

    // The cell text is the relation count.
    super.getRendererComponent(grid, String.valueOf(r.getCount()), arg2);

    // Selected cells keep the base renderer's styling. Unselected cells of kind 2 also keep the
    // default colour and font.
    if (!arg2) {

      int _mode = r.getKind();

      if (_mode != 2) {
        setForeground(GraphPalette.emphasisColors[0]);
        // Kind 1 asks for the alternate cell font (true). Other kinds other than 2 get the regular
        // one (false).
        setFont(grid.getCellFont(_mode == 1));
      }

    }
    return this;
  }

}
