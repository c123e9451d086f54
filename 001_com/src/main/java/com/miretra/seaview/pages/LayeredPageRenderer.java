/*
 * Label renderer for layering diagram cells that takes its icons, print mode and options from a
 * SeaviewDiagramUIFactory. Each configure or update refreshes the icon through the factory. update
 * first records the cell's depth, which the font and text colour overrides then read. In print
 * mode every cell gets a fixed light gray border and a background without the focus highlight.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.TriMask;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.layering.LayerCell;
import com.miretra.widgets.layering.LayerLabel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

public class LayeredPageRenderer extends LayerLabel {

  final SeaviewDiagramUIFactory factory;
  
  /**
   * Per-instance state set only in update, so after configure alone it still holds the value of
   * the last cell passed to update.
   */
  protected int depth;
  
  public LayeredPageRenderer(SeaviewDiagramUIFactory factory) {
    super(factory);
    this.factory = factory;
  }

  @Override
  public void configure(LayerCell layerCell, HierarchyModel tree) {
    super.configure(layerCell, tree);
    updateIcon(layerCell, tree);
  }

  @Override
  public void update(LayerCell layerCell, HierarchyModel tree) {

    LSRCell rn = (LSRCell)layerCell.getLayer();
    
    // Set before super.update and updateIcon run, so anything they call that reads depth sees this
    // cell's TriMask state at index 3.
    depth = TriMask.getState(rn.getState(), 3); 

    super.update(layerCell, tree);
    updateIcon(layerCell, tree);
    
  }

  /**
   * Fails with ClassCastException if the cell's layer is not an LSRCell.
   */
  private void updateIcon(LayerCell layerCell, HierarchyModel tree) {

    if (isShownFor((LSRCell)layerCell.getLayer())) {
      
      setIcon(factory.getIcon(layerCell.getLayer(), tree));
      // The disabled icon is the same image, so a disabled label shows it unchanged instead of a
      // greyed copy.
      setDisabledIcon(getIcon());
      
    }
    else {
      
      setIcon(null);
      setDisabledIcon(null);
      
    }

  }
  
  @Override
  public Font selectFont(LayerCell cell) { 
    return depth == 1 && useBoldFont() ? LayeringItem.boldFont : super.selectFont(cell);
  }
  
  @Override
  public Color getTextColor(LayerCell cell) {
    // Depths 1 and 3 use the first purple palette colour; depth 1 alone also selects the bold font
    // when useBoldFont allows it.
    return depth == 1 || depth == 3 ? FeedbackColors.purplePalette[0] : super.getTextColor(cell);
  }
  
  /**
   * A page in print mode draws every cell with the plain border, selected or focused or not.
   */
  @Override
  public Border getBorder(LayerCell cell) {
    return factory.isPrintMode() ? Component2.lightGrayBorder : super.getBorder(cell);
  }

  @Override
  public Color getBackground(LayerCell cell) {
    // A page in print mode shows no selection highlight.
    return cell.getLayer().getBackground(cell.isFocused() && !factory.isPrintMode());
  }
  
}
