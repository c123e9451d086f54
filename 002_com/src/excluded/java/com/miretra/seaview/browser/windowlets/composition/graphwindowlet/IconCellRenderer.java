/*
 * Matrix cell renderer that shows each cell's weight as text and, for edges of some node types,
 * draws a theme icon in the lower-left corner at a size that fits the current cell size.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.NodeTypes;
import com.miretra.foundation.model.WeightedEdge;
import com.miretra.widgets.diagram.DiagramColors;
import com.miretra.widgets.icons.IconPair;
import com.miretra.widgets.matrix.CellRenderer;
import com.miretra.widgets.matrix.MatrixComponent;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class IconCellRenderer extends CellRenderer {

  private final Icon[] primaryIcons;  
  private final Icon[] secondaryIcons;  

  final MatrixModeWindowlet owner;
  
  IconCellRenderer(MatrixModeWindowlet owner) {

    super();
    
    this.owner = owner;
    
    primaryIcons = 
      scaleIcons(IconPair.forTheme(owner.browserController.getWorkbench().getIconTheme()).primary);

    secondaryIcons = 
      scaleIcons(IconPair.forTheme(owner.browserController.getWorkbench().getIconTheme()).secondary);

  }
  
  /**
   * Returns three variants of the icon: index 0 unscaled, index 1 scaled to 4x4 and index 2 scaled
   * to 2x2.
   */
  private Icon[] scaleIcons(ImageIcon icon) {
    
    ImageIcon iconx[] = new ImageIcon[3];
    iconx[0] = icon;
    iconx[1]= new ImageIcon(icon.getImage().getScaledInstance(4, 4, Image.SCALE_SMOOTH));
    iconx[2]= new ImageIcon(icon.getImage().getScaledInstance(2, 2, Image.SCALE_SMOOTH));

    return iconx;
    
  }

  
  
  @Override
  public void paintCell(MatrixComponent p, 
                Object val, 
                boolean hover, 
                Graphics2D g2, 
                Rectangle cp) {

    Icon icons[] = null;

    // Type 1 takes the primary icons and type 3 the secondary ones; any other type leaves icons
    // null, and the cell gets no icon.
    switch(NodeTypes.typeOf((WeightedEdge)val)) {
    
      case 1: {
        icons = primaryIcons;
        break;
      }
      
      case 3: {
        icons = secondaryIcons;
        break;
      }
      
    }

    if (icons != null) {

      int size = p.getCellSize();
  
      // A cell size of 16 fails the 24 test but passes the 12 test, so the 4x4 icon is used; below
      // 12 the 2x2 icon is used. The icon is bottom-aligned, one pixel in from the left.
      Icon icon = (size >= 24) ? icons[0] : (size >= 12) ? icons[1] : icons[2];
  
      icon.paintIcon(p, g2, cp.x + 1, cp.y + cp.height - icon.getIconHeight());
  
    }
    
  }
  
  
  
  @Override
  public Component getCellComponent(MatrixComponent p, Object val, boolean hover) {
  
    WeightedEdge cell = (WeightedEdge)val;
    
    super.getCellComponent(p, String.valueOf(cell.getWeight()), hover);
  
    if (!hover) {
      
      int state = cell.getState();
      
      // Hovered cells and cells in state 2 keep the default look. Other states use the first cycle
      // colour, with the font variant chosen by whether the state is 1.
      if (state != 2) {
        setForeground(DiagramColors.cycleColors[0]);
        setFont(p.getCellFont(state == 1));
      }
      
    } 
    
    return this;
    
  }

}
