/*
 * Matrix cell renderer. Each ViewEdge cell shows its weight as text and may carry a tag icon whose
 * size follows the matrix cell size.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TagIcons;
import com.miretra.widgets.matrix.DefaultCellRenderer;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class IconCellRenderer extends DefaultCellRenderer {

  /**
   * Three sizes of each icon, built once so painting never rescales images.
   */
  private final Icon[] iconNode;
  private final Icon[] iconGroup;

  IconCellRenderer(MatrixWindowlet matrixWindowlet) {

    iconNode = scaleIcons(TagIcons.getInstance(matrixWindowlet.browser.getApplication().getIconFactory()).normalIcon);
    iconGroup = scaleIcons(TagIcons.getInstance(matrixWindowlet.browser.getApplication().getIconFactory()).fadedIcon);

  }

  /**
   * Index 0 is the full-size icon, 1 is scaled to 4x4 and 2 to 2x2, matching the size thresholds
   * used in decorateCell.
   */
  private Icon[] scaleIcons(ImageIcon ic) {

    ImageIcon[] _icons = new ImageIcon[3];
    _icons[0] = ic;
    _icons[1] = new ImageIcon(ic.getImage().getScaledInstance(4, 4, Image.SCALE_SMOOTH));
    _icons[2] = new ImageIcon(ic.getImage().getScaledInstance(2, 2, Image.SCALE_SMOOTH));
    return _icons;
  }

  @Override
  public void decorateCell(MatrixView grid, Object o, boolean arg2, Graphics2D arg3, Rectangle rRender) {

    // Upper class 1 draws the normal icon and 3 the faded one; any other value draws no icon.
    int _merge = EdgeFlags.classifyUpper((ViewEdge) o);

    Icon[] icons = (_merge == 1) ? iconNode : ((_merge == 3) ? iconGroup : null);

    if (icons != null) {

      // get best icon for current size
      int _size = grid.getCellSize();
      // Example: cell size 30 picks the full icon, 16 the 4x4 one and 8 the 2x2 one.
      Icon _i = icons[(_size >= 24) ? 0 : ((_size >= 12) ? 1 : 2)];
      // Drawn one pixel in from the cell's left edge and aligned to its bottom edge.
      _i.paintIcon(grid, arg3, rRender.x + 1, rRender.y + rRender.height -
                   _i.getIconHeight());
    }

  }

  @Override
  public Component getCellComponent(MatrixView grid, Object obj, boolean arg2) {

    ViewEdge r = (ViewEdge) obj;

    // The cell text is the dependency weight, as the graph's edge label shows it.
    super.getCellComponent(grid, String.valueOf(r.getWeight()), arg2);

    // When the flag is false and the lower class is not 2, the text takes the first purple palette
    // colour. Its font is requested with true only for class 1.
    if (!arg2) {

      int _mode = EdgeFlags.classifyLower(r);

      if (_mode != 2) {
        setForeground(FeedbackColors.purplePalette[0]);
        setFont(grid.getCellFont(_mode == 1));
      }

    }
    return this;
  }

}
