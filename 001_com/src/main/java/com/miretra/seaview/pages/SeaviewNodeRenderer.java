/*
 * Renderer for the simple diagram. Text becomes HTML, underlined for modified models when the
 * factory asks and italic for expanded cells. Colours, fonts and borders depend on the cell's
 * literal type (Cluster, OrphanGroup, Orphan, Tangle, root), on whether it lies inside a Tangle,
 * and on a background built by walking down from the root cell. Text colours are either fixed or
 * derived from the background through contrastingColor.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.layering.LayerCell;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class SeaviewNodeRenderer extends LayeredPageRenderer {

  /**
   * Static and shared by all instances: each background computation starts from this colour, so
   * changing it affects every renderer.
   */
  public static Color background = Color.white;
  
  public SeaviewNodeRenderer(SimpleDiagramUIFactory factory) {
    super(factory);
  }
  
  @Override
  public void configure(LayerCell layerCell, HierarchyModel tree) {
    super.configure(layerCell, tree);
  }

  @Override
  protected int getAlignment() {
    return JLabel.LEFT;
  }
  
  @Override
  public boolean isEnabledFor(LayerCell layerCell) {
    return true;
  }
  
  @Override
  protected boolean isShownFor(LSRCell rn) {
    
    // Every cell shows its icon, with or without a literal pattern.
    if (rn.hasLiteralPattern()) {
      return true;
    }
    else {
      return true;
    }
    
  }
  
  @Override
  protected String getText(LayerCell layerCell) {
    
    String text = super.getText(layerCell);

    boolean beingModeled = false;

    if (layerCell.getLayer().getPattern() != null && layerCell.getLayer().getPattern().getModel() != null) {
      beingModeled = layerCell.getLayer().getPattern().getModel().isDirty(false) && factory.isUnderlineNewItems();
    }

    boolean hasImpactedObjects  = beingModeled;
    
    // escape html control chars
    text = text.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    
    boolean hidden = false;
    if (layerCell.getLayer().isExpanded()) {
      hidden = true;
    }
    
    // Example: text "a<b" on an expanded, unmodified cell gives "<html><i>a&lt;b</i>"; only < and
    // > are escaped.
    StringBuffer sb = new StringBuffer("<html>");
    if (hasImpactedObjects) {      
      sb.append("<u>");
    }
    if (hidden) {      
      sb.append("<i>");
    }
    sb.append(text);
    if (hidden) {
      sb.append("</i>");
    }
    if (hasImpactedObjects) {      
      sb.append("</u>");
    }
    
    return sb.toString();  
    
    
  }

  
  @Override
  public Font selectFont(LayerCell cell) { 
    if (cell.isSelected() && useBoldFont()) {
      return LayeringItem.boldFont;
    }
    // Depth 1 is bold whether or not the cell is selected; everything else uses the base font.
    if (this.depth == 1) {
      return LayeringItem.boldFont;
    }
    return LayeringItem.baseFont;
  }
  
  @Override
  protected boolean useBoldFont() {
    return false;
  }
  
  @Override
  public Color getTextColor(LayerCell layerCell) {
    
    if (depth == 1 || depth == 3) {
      return FeedbackColors.purplePalette[0];
    }
    
    String type = layerCell.getLayer().getLiteralText();
    
    if (type != null) {

      // Inside a Tangle these types contrast with blue, which contrastingColor turns into dark
      // gray; elsewhere they are plain blue.
      if ("Cluster".equals(type) || "OrphanGroup".equals(type) || "Orphan".equals(type)) {
        
        if (layerCell.getLayer().hasAncestorPattern("Tangle")) {
          return contrastingColor(Color.blue, layerCell);
        }
        else {
          return Color.blue;
        }
        
      }
      else if ("Tangle".equals(type)) {
          
        // A Tangle that is expanded, nested in a Tangle or tangle-free returns here. Any other
        // Tangle falls through to the background-based choice below.
        if (layerCell.getLayer().isExpanded()) {
          return Color.white;
        }
        else if (layerCell.getLayer().hasAncestorPattern("Tangle")) {
          return contrastingColor(Color.blue, layerCell);
        }
        else if (factory.isTangleFree(layerCell.getLayer())) {          
          return Color.red;
        }
        
      }
      else if ("root".equals(type)) {
        return contrastingColor(Color.blue, layerCell);
      }
      else {
          
        return contrastingColor(Color.blue, layerCell);

      }

    }
    
    if (layerCell.getLayer().hasAncestorPattern("Tangle")) {
      return Color.WHITE;
    }
    else {
      
      // Known palette backgrounds get fixed text colours; any other background goes through
      // contrastingColor.
      Color bg = getBackground(layerCell);
      
      if(bg.equals(FeedbackColors.lightGrayPalette[1])) {
        return  Color.black;
      }
      else if (bg.equals(FeedbackColors.redPalette[1])) {
        return  Color.white;
      }
      else if (bg.equals(FeedbackColors.lightGrayPalette[1])) {
        return  Color.black;
      }
      else if (bg.equals(FeedbackColors.orangePalette[1])){
        return  Color.black;
      }
      else {
        
        Color color = contrastingColor(bg, layerCell);
          
        return color;
        
      }

    }

  }
  
  private Color contrastingColor(Color normal, LayerCell cell) {
    
    // The inverse colour, brightened. Blue (0,0,255) inverts to (255,255,0), which brighter()
    // leaves unchanged, so the first test returns dark gray.
    Color lineColor = new Color(255-normal.getRed(), 255-normal.getGreen(), 255-normal.getBlue()).brighter();
    
    if (normal.getRed() == 0 && lineColor.getRed() == 255 && normal.getGreen() == 0 && lineColor.getGreen() == 255 && normal.getBlue() == 255 && lineColor.getBlue() == 0) {
      return Color.DARK_GRAY;
    }
    
    // Only the red channels are compared. White (255,255,255) inverts to black, which brighter()
    // makes (3,3,3); 255 is not below 63 or 103, so (3,3,3) is returned. Gray (128,128,128) gives
    // (181,181,181), and 128 < 241 gives white.
    if (normal.getRed() < lineColor.getRed()+60) {
      return Color.white;
    }
    else if (normal.getRed() < lineColor.getRed()+100) {
      return Color.black;
    }
    else {
      return lineColor;
    }
    
  }

  
  @Override
  public Color getBackground(LayerCell cell) {
    return nodeBackground(cell, true);
  }
  
  private Color nodeBackground(LayerCell cell, boolean isLeaf) {
    
    // A copy of the shared colour, replaced by the parent's result when there is a parent. The
    // colour is thus computed from the root cell down, and each expanded level's offset adds to
    // those of its ancestors.
    Color background = new Color(SeaviewNodeRenderer.background.getRGB());
    
    if (cell.getParentCell() != null) {
      
      background = nodeBackground(cell.getParentCell(), false);
      
    }
    
    int offset = 0;  
    
    // expanded cells darken with their nesting level
    if (cell.getLayer().isExpanded() && !cell.getLayer().hasLiteralPattern()) {
      // Expanded cells without a literal pattern darken with depth: depth 2 gives -15, depth 8
      // gives -9 and depth 12 gives -6 on each channel.
      if (cell.getLayer().getDepth() <= 5) {
        offset = 0 - (cell.getLayer().getDepth() +1) * 5;
      }
      else if (cell.getLayer().getDepth() <= 10) {
        offset = 0 - (cell.getLayer().getDepth() +1);
      }   
      else {
        offset = 0 - (cell.getLayer().getDepth() +1)/2;
      }
      
    }
    
    
    if (cell.getLayer().isExpanded()) {
      
      String type = cell.getLayer().getLiteralText();
      
      if (type != null) {
        
        if ("Tangle".equals(type)) {

          // Only the outermost expanded Tangle is recoloured: red when isTangleFree returns true,
          // and the factory's highlight colour when it returns false. Its literal pattern keeps
          // its offset at zero.
          if (!cell.getLayer().hasAncestorPattern("Tangle")) {
          
            if (factory.isTangleFree(cell.getLayer())) { 
              background = FeedbackColors.redPalette[1];
            }
            else {
              background = factory.highlightColor;
            }
            
          }
          
        }
        
      }
      
    }    
    
    return com.miretra.util.ColorUtils.offset(background, offset, offset, offset);

  }
  
  

  @Override
  public javax.swing.border.Border getBorder(LayerCell layerCell) {
    
    String type = layerCell.getLayer().getLiteralText();

    if (layerCell.isFocused() || layerCell.isSelected() || layerCell.getLayer().isExpanded()) {
      
      if (type != null) {

        // Literal types get a matte border one pixel wide, or two when selected. Its colour is
        // ColorUtils.shade of black when selected, or of the background otherwise; all four type
        // branches build the same border.
        int width = 1;
        
        if (layerCell.isSelected()) {
          width += 1;
        }
        
        if ("Cluster".equals(type) || "OrphanGroup".equals(type) || "Orphan".equals(type)) {
          return new javax.swing.border.MatteBorder(width, width, width, width, com.miretra.util.ColorUtils.shade(outlineColor(layerCell), 0.2f));
        }
        else if ("Tangle".equals(type)) {
          return new javax.swing.border.MatteBorder(width, width, width, width, com.miretra.util.ColorUtils.shade(outlineColor(layerCell), 0.2f));
        }
        else if ("root".equals(type)) {
          return new javax.swing.border.MatteBorder(width,width,width,width,com.miretra.util.ColorUtils.shade(outlineColor(layerCell), 0.2f));
        }
        else {
          return new javax.swing.border.MatteBorder(width,width,width,width,com.miretra.util.ColorUtils.shade(outlineColor(layerCell), 0.2f));
        }
        
      }

      // Non-literal cells get a lowered bevel: the inner edge is the background, and the outer
      // edge is black when selected, else a shade of the background.
      Color outer = layerCell.isSelected() ? Color.BLACK : com.miretra.util.ColorUtils.shade(getBackground(layerCell), 0.4f);

      Color inner = getBackground(layerCell);

      return new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED, inner, outer);
        
    }
    else {

      // The layer is cast to LSRCell here, so other layer types fail with ClassCastException.
      // Unless isLevelIconShown is true, the border is empty.
      if (((LSRCell)layerCell.getLayer()).isForced() && factory.isLevelIconShown()) {
        return new javax.swing.border.MatteBorder(1,1,1,1,com.miretra.util.ColorUtils.shade(Color.red, 0.2f));
      }
      else  {
        return new javax.swing.border.EmptyBorder(0,0,0,0);
      }
      
    }
    
  }
  
  private Color outlineColor(LayerCell layerCell) {    
    
    if (layerCell.isSelected()) {
      return Color.black;
    }
    else {
      return getBackground(layerCell);      
    }    

  }
  
}
