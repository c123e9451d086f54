package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.ColorParser;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.layering.LayeringItem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/***************************************************
 Renders the nodes in the layering panel in seaview
*/

public class TangleNodeRenderer extends IconNodeRenderer {

	/**
	 * This is static and mutable, shared by all renderers. It is the starting color for nodeColor.
	 */
	public static Color background = Color.white;

  /***************************************************
   * Constructor for TangleNodeRenderer.
   * 
   */

  public TangleNodeRenderer(PlainDiagramUIFactory options) {
    // The options object must be a PlainDiagramUIFactory.
    super(options);
  }

  @Override
  public void applyStyle(LayeringItem cell, HierarchyModel hv) {
    super.applyStyle(cell, hv);
  }
  
  @Override
  protected int getExpandedAlignment() {
    return 2;
  } 
  
  @Override
  public boolean isCellEnabled(LayeringItem cell) {
  		return true;
  }
  
  /**
   * Determine whether a cell should be rendered with simple text; always the case here.
   */
  
  @Override
  protected boolean isSimpleLabel(LSRCell cell) {
  	
  	// Both paths return true, so every cell gets an icon from updateIcon.
  	if (cell.hasLiteralPattern())
  		return true;
  	
    return true;
  }
  
  
  /**
   * Return the label text for a cell.
   */
  
  @Override
  protected String getLabelText(LayeringItem cell) {
  
    String text = super.getLabelText(cell);
    
    boolean underlined = false;
    
    // Only folder nodes are underlined, and only while connectors are shown.
    if (cell.getCell().getPattern() != null 
        && cell.getCell().getPattern().getNode() != null 
        && cell.getCell().getPattern().getNode().isFolder()
        && factory.isShowConnectors()) {
      underlined = true;
    }
  
    // Angle brackets are escaped because the label is rendered as HTML.
    String label = text.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    
    boolean italic = false;
    
    if (cell.getCell().isExpanded())
      italic = true;
  
    
    StringBuffer buff = new StringBuffer();
    
    buff.append("<html>");
    
    if (underlined)
      buff.append("<u>");
    
    if (italic)
      buff.append("<i>");
    
    buff.append(label);
    // The ID sits inside the formatting tags, e.g. "Foo [ID:12]".
    buff.append(" [ID:").append(cell.getCell().getId()).append("]");
    
    
    if (italic)
      buff.append("</i>");
    
    if (underlined)
      buff.append("</u>");
    
    return buff.toString();
    
  }
  
  /**
   * Determine whether the cell should be rendered with bold text
   */
  
  @Override
  public Font getCellFont(LayeringItem cell) {
  
  	
    // usesEmphasis is false here, so selection never bolds a cell. Depth 1 is bold and everything
    // else uses the base font.
    if (cell.isSelected() && usesEmphasis())
      return com.miretra.foundation.layering.LayeringItem.boldFont;
    
  if (depth == 1) {
    return com.miretra.foundation.layering.LayeringItem.boldFont;
    } else
    return com.miretra.foundation.layering.LayeringItem.baseFont;
  
  }
  
  @Override
  protected boolean usesEmphasis() {
  	return false;
  }

  /**
   * Returns the foreground color for the cell being rendered.
   */
  
  @Override
  public Color getCellForeground(LayeringItem cell) {
  
  // Depths 1 and 3 override every type-based color below.
  if (depth == 1 || depth == 3)
      return FeedbackColors.purplePalette[0];
  
    
      
    String type = cell.getCell().getLiteralText();

    if (type != null) {
    	
    	// These types are blue unless nested in a tangle, where they take the contrasting color.
    	if ("Cluster".equals(type) || "OrphanGroup".equals(type) || "Orphan".equals(type)) {
    		
      	if (cell.getCell().hasAncestorPattern("Tangle")) {
      		return contrastingColor(Color.blue, cell);
      	}
      	return Color.blue;
      	       	
      } else if ("Tangle".equals(type)) {
      	
      	// An expanded tangle has white text over the red or amber fill from nodeColor.
      	if (cell.getCell().isExpanded()) {
          return Color.white;
      	}

        // A collapsed tangle that is neither nested nor plain falls through to the default
        // handling below.
        if (cell.getCell().hasAncestorPattern("Tangle")) {
      		return contrastingColor(Color.blue, cell);
      	}
        
        // plain tangle: use Red
        if( this.factory.isPlainTangle( cell.getCell() ) ) return Color.red;
        
      } else if ("root".equals(type)) {
      	
      	return contrastingColor(Color.blue, cell);
      } else {
      	return contrastingColor(Color.blue, cell);
      }
      
    }
  
    //
    // default handling
    //
    
    if (cell.getCell().hasAncestorPattern("Tangle")) {
  		// Cells inside a tangle with no literal type always get white text.
  		return Color.WHITE;
  	}
    
    Color fillColor = getCellBackground(cell);
    
    if (fillColor.equals(FeedbackColors.lightGrayPalette[1]))
      return Color.black;
    
    else if (fillColor.equals(FeedbackColors.redPalette[1]))
      return Color.white;
    
    else if (fillColor.equals(FeedbackColors.lightGrayPalette[1]))
      return Color.black;
    
    else if (fillColor.equals(FeedbackColors.orangePalette[1]))
      return Color.black;
    
    else
      return contrastingColor(fillColor, cell);

  }
  
  /**
   * Example: blue (0,0,255) inverts to (255,255,0), which brighter leaves unchanged, so the result
   * is dark gray. Gray (128,128,128) gives (181,181,181) and then white.
   */
  private Color contrastingColor(Color fillColor, LayeringItem cell) {
  	
  	// effectively reverse the color
  	Color complimentaryColor = 
  		new Color(255-fillColor.getRed(), 255-fillColor.getGreen(), 255-fillColor.getBlue()).brighter();
  
  	// a pure blue fill gets dark gray
  	if (fillColor.getRed() == 0 && complimentaryColor.getRed() == 255 &&
  			fillColor.getGreen() == 0 && complimentaryColor.getGreen() == 255 &&
  			fillColor.getBlue() == 255 && complimentaryColor.getBlue() == 0) {
  		return Color.DARK_GRAY;
  	}
  	
  	// Only the red channel is compared. White fill gives (3,3,3), which fails both tests and is
  	// returned.
  	if (fillColor.getRed() < (complimentaryColor.getRed()+60)) {
  		return Color.white;
  	}
  	
  	if (fillColor.getRed() < (complimentaryColor.getRed()+100)) {
  		return Color.black;
  	}
    
  	return complimentaryColor;
  	
  }

  /**
   * Calculate the background colour from the cell type and node type.
   */

  @Override
  public Color getCellBackground(LayeringItem cell) {
	  // This walks the whole parent chain on every call, so the cost grows with nesting depth.
	  return nodeColor(cell, true);
  }

  /***************************************************
   * Determine the node color to use. This will recursively decrease as you get
   * deeper in the hierarchy.
   */

  private Color nodeColor(LayeringItem cell, boolean stoppingPoint) {

    // The color starts from background, and each level tints the color inherited from its parent,
    // so the tints add up down the hierarchy.
    Color c = new Color(background.getRGB());

    // define starting color - for depth of hierarchy as you go down 
    if (cell.getParent() != null)
    	c = nodeColor(cell.getParent(), false);
    
    // define how much to reduce this color by, by depth from root node
  	int adjustHue = 0;
    
  	// Only expanded cells without a literal pattern are tinted. Depth 2 gives -15, depth 7 gives
  	// -8 and depth 12 gives -6, applied equally to all three channels.
  	if (cell.getCell().isExpanded() && !cell.getCell().hasLiteralPattern()) {
	      if (cell.getCell().getDepth() <= 5) {
	      	adjustHue = 0 - (cell.getCell().getDepth() + 1) * 5;
	  		} else if (cell.getCell().getDepth() <= 10) {
	  			adjustHue = 0 - (cell.getCell().getDepth() + 1);
	  		} else {
	  			adjustHue = 0 - ((cell.getCell().getDepth() + 1) / 2);
	  		}
  	}
    
  	if (cell.getCell().isExpanded()) {    	
  		String type = cell.getCell().getLiteralText();    	
  		if (type != null) {
  			// Only the outermost expanded tangle replaces the inherited color. Nested tangles keep
  			// their parent's color.
  			if ("Tangle".equals(type) && !cell.getCell().hasAncestorPattern("Tangle")) {    			
  				if( this.factory.isPlainTangle( cell.getCell()) ) 
  					c = FeedbackColors.redPalette[1];
  				else 
  					c = this.factory.accentColor;
  			}
  		}    	    	
  	}
    
    return ColorParser.tint(c, adjustHue, adjustHue, adjustHue);
  }

  /** Adds red border to nodes with dependencies. */

  @Override
  public Border getCellBorder(LayeringItem cell) {
  
  // the cell's literal type
  String type = cell.getCell().getLiteralText();
  
  // selected, expanded or marked element has a plain border - otherwise empty
  if (cell.isMarked() || cell.isSelected() || cell.getCell().isExpanded()) {
      // All four literal-type branches build the same border, 2 pixels wide when selected and 1
      // otherwise.
      if (type!=null) {
        // special colour, due to selection and expanding
          int thickness = cell.isSelected() ? 2 : 1;
          
          if ("Cluster".equals(type) || "OrphanGroup".equals(type) || "Orphan".equals(type)) {
          	return new MatteBorder(thickness, thickness, thickness, thickness, 
          			ColorParser.darken(borderColor(cell), 0.2f));
            
          } else if ("Tangle".equals(type)) {
          	return new MatteBorder(thickness, thickness, thickness, thickness, 
          			ColorParser.darken(borderColor(cell), 0.2f)); 
            
          } else if ("root".equals(type)) {
          	return new MatteBorder(thickness, thickness, thickness, thickness, 
          			ColorParser.darken(borderColor(cell), 0.2f));
          	
          } else {
          	return new MatteBorder(thickness, thickness, thickness, thickness, 
          			ColorParser.darken(borderColor(cell), 0.2f));
          }
          
      } else {
        // cell without a literal type
        Color outside = cell.isSelected() ? Color.BLACK : ColorParser.darken(
            getCellBackground(cell), .4f);
        // Cells with no literal type get a lowered bevel, black outside when selected and
        // otherwise the background darkened by 0.4.
        Color inside = getCellBackground(cell);
      return new BevelBorder(BevelBorder.LOWERED,inside,outside);
      }
      
  } else if (((LSRCell) cell.getCell()).hasDependencies() 
  						&& factory.getIconsEnabled()) {
      // The red dependency border appears only while icons are enabled. The cast assumes a runtime
      // cell.
      return new MatteBorder(1, 1, 1, 1, ColorParser.darken(Color.red, .2f));
  } else 
      return new EmptyBorder(0, 0, 0, 0);

  }

  /** Returns the Border Color to have for a given cell, based upon its selection. */

  private Color borderColor(LayeringItem cell) {
  // Selected cells use a black border color. Others use their background, which getCellBorder then
  // darkens by 0.2.
  if (cell.isSelected()) {
    return Color.black;
  } else 
    return  getCellBackground(cell);
  }


}
