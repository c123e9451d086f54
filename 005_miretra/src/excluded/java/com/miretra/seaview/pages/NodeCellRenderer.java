/*
 * Renders diagram cells as Swing labels by setting label alignment, building an HTML label that
 * underlines tagged items and italicises expanded cells, and choosing the label colour, fill
 * colour and border for each cell. The fill colour is the hub: computeFillColor derives it by
 * recursing up the parent chain and shading expanded cells by depth, and both getLabelColor and
 * the borders read it back, so a change there also shifts text and border colours. Tangle rules
 * ask owner for hasNonDefinitionChildren, tagColor and isEnabled. A nested DashedBorder paints a
 * dashed outline from fixed-size steps.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.views.ItemTree;
import com.miretra.util.ColorParser;
import com.miretra.widgets.colors.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class NodeCellRenderer extends BaseCellRenderer {

	public NodeCellRenderer(PlainNodeRenderer delegate) {
		super(delegate);
	}

	
	@Override
	public void configure(com.miretra.widgets.layering.CellView handle, ItemTree defOrigin) {
		super.configure(handle, defOrigin);
		
		// expanded containers show their label at the top left
		if(handle.getCell().hasChildren() && handle.getCell().isExpanded())
		{
			this.setVerticalAlignment(TOP); 
			this.setHorizontalAlignment(LEFT); 
		}
		else
		{
			this.setVerticalAlignment(CENTER); 
			this.setHorizontalAlignment(CENTER); 
		}
	}
	
	@Override
	public boolean isLabelVisible(com.miretra.widgets.layering.CellView node) {
		return true;
	}
	
	@Override
	protected boolean isIconShown(LayerNode node) {
		if (node.isAggregate()) {
			return true;
		} else {
			return true;
		}
	}
	
	 
	
	@Override
	protected String getLabelText(com.miretra.widgets.layering.CellView node) {
		
		String str = super.getLabelText(node);
		
		// tagged items are underlined
		boolean u = false;
		// Each link of the chain is null-checked, so a cell without a backing node or item is
		// simply not underlined.
		if(node.getCell().getNode()!=null && node.getCell().getNode().getItem()!=null )
		{
			if(node.getCell().getNode().getItem().isTagged())
			{
				u = true;
			}
		}
		
		// Angle brackets are escaped before the HTML wrapping, so label text containing them is
		// shown literally instead of being parsed as tags; the superclass text must not be null
		// here.
		str=str.replaceAll("<", "&lt;");
		str=str.replaceAll(">", "&gt;");
		
		// expanded cells are shown in italics
		boolean aN = false;
		if(node.getCell().isExpanded())
		{
			aN = true;
		}
		
		StringBuffer epb = new StringBuffer("<html>");
		
		if(u)
		{
			epb.append("<u>"); 
		}
		if(aN)
		{
			epb.append("<i>"); 
		}
					
		epb.append(str);
		
		// Closing tags come in the reverse order of the opening ones, so the result stays nested
		// as <u><i>text</i></u>.
		if(aN)
		{
			epb.append("</i>"); 
		}	
		if(u)
		{
			epb.append("</u>"); 
		}
		
		return epb.toString(); 
	}
	
	@Override
	public Font getLabelFont(com.miretra.widgets.layering.CellView handle) {
		// Because useSelectedFont returns false in this class, this yields DEFAULT_FONT unless a
		// subclass overrides useSelectedFont.
		return handle.isSelected() && useSelectedFont() ? Component2.SELECTED_FONT : Component2.DEFAULT_FONT;
	}
	
	@Override
	protected boolean useSelectedFont() {
		return false;
	}
	
	
	/**
	 * Returns the appropriate colour for the node label.
	 */
	@Override
	public Color getLabelColor(com.miretra.widgets.layering.CellView node) {
		
		// The status check runs before any type rule, so when status is 1 or 3 every cell gets the
		// first highlight colour, whatever its type or fill.
		if (status == 1 || status == 3)
		    return ColorPalette.HIGHLIGHT_COLORS[0];
			
		String typeName = node.getCell().getTypeName();

		// for aggregate nodes
	   if (typeName != null) {
	        // Of the typed cells, only a Tangle can leave this block without returning: one that
	        // is collapsed, not inside a Tangle, and for which owner reports no non-definition
	        // children. It then falls through to the fill-based rules below.
	        if ("Cluster".equals(typeName) || "OrphanGroup".equals(typeName) || "Orphan".equals(typeName))
	        {
			   if (node.getCell().hasAncestorOfType("Tangle"))
					   {
						   // Pure blue passed to blendForContrast comes back as Color.DARK_GRAY,
						   // so clusters and orphans nested in a Tangle get dark grey text.
						   return blendForContrast(Color.blue, node);
					   }
					   else
					   {
						   return Color.blue; 
					   }
			      	   
	        } 
	        else if ("Tangle".equals(typeName)) 
	        {
	           	if (node.getCell().isExpanded())
			{
	             	return Color.white;
			}	
	           	else if (node.getCell().hasAncestorOfType("Tangle"))
			{
	           		return blendForContrast(Color.blue, node);
			}
		   else if(owner.hasNonDefinitionChildren(node.getCell()))
		   {
			   return Color.red;
		   }
	        }
	        else if ("root".equals(typeName))
	        {
			 return blendForContrast(Color.blue, node);
		}
	       else 
	       {
	    	   return blendForContrast(Color.blue, node);
	       }
	   }		 
		
		if ( node.getCell().hasAncestorOfType("Tangle") )
		{
		  return Color.WHITE;
		}
		else
		{
			Color fillC = getFillColor(node);
			
				// fixed text colours for known palette backgrounds
				if(fillC.equals(ColorPalette.LIGHT_FILLS[1]))
				{
					return Color.black;
				}
				else if(fillC.equals(ColorPalette.DARK_FILLS[1]))
				{
					return Color.white;
				}
				else if(fillC.equals(ColorPalette.LIGHT_FILLS[1]))
				{
					return Color.black;
				}
				else if(fillC.equals(ColorPalette.PALE_FILLS[1]))
				{
					return Color.black;
				}
				else 
				{
				return blendForContrast(fillC,node);
				}
		}
	}
	
	
	private Color blendForContrast(Color c, com.miretra.widgets.layering.CellView node) {
		// Inverts each channel, brightens the result, then decides by the red channel alone.
		// Example: the default base (235,235,219) inverts to (20,20,36) and brightens to
		// (28,28,51); 235 is not below 88 or 128, so the blend itself is returned.
		Color blend = new Color(255-c.getRed(), 255-c.getGreen(), 255-c.getBlue()).brighter();
		// Pure blue inverts to (255,255,0), which brightening leaves unchanged, so this test
		// matches only a pure-blue input and returns dark grey instead of yellow.
		if (c.getRed()==0 && blend.getRed()==255 && c.getGreen()==0 && blend.getGreen()==255 && c.getBlue()==255 && blend.getBlue()==0) {
			return Color.DARK_GRAY;
		} else {
			// The input's red is compared with the blend's red plus 60 and plus 100: a darker
			// input gets white text, a middling one black, and only a clearly lighter input gets
			// the blend colour.
			if (c.getRed() < blend.getRed() + 60) return Color.white;
			else if (c.getRed() < blend.getRed() + 100) return Color.black;
			else return blend;
		}
	}
	
	
	@Override
	public Color getFillColor(com.miretra.widgets.layering.CellView node) {
		return computeFillColor(node, true);
	}
	
	
	private Color computeFillColor(com.miretra.widgets.layering.CellView node, boolean calculateDefault) {
	
	     // This base is used only for a cell with no parent; any other cell starts from its
	     // parent's computed fill, so the tint offsets accumulate down the nesting chain.
	     Color baseColor = new Color(235, 235, 219);
	     
	     if (node.getParent() != null)
	        baseColor = computeFillColor(node.getParent(),false);
	     
	     int l = 0;
	     
		// expanded non-aggregate cells are shaded by their depth
		if(node.getCell().isExpanded() && node.getCell().isAggregate() == false)
		{
			// Depth sets the tint offset: -4 per level up to depth 5, -1 per level from 6 to 10,
			// and -depth/2 with integer division beyond that. For example, depth 3 gives -12,
			// depth 8 gives -8 and depth 13 gives -6.
			if (node.getCell().getDepth() <= 5) {
				l = 0 - node.getCell().getDepth() * 4;
			} 
			if (node.getCell().getDepth() > 5 && node.getCell().getDepth() <= 10) {
				l = 0 - node.getCell().getDepth();
			} 
			if (node.getCell().getDepth() > 10) {
				l = 0 - node.getCell().getDepth() / 2;
			}
		}
	
		if (node.getCell().isExpanded()) {
	                String typeName = node.getCell().getTypeName();
			// An expanded Tangle that is not inside another Tangle drops the inherited base before
			// tinting. It uses DARK_FILLS[1] when owner reports non-definition children and
			// owner.tagColor otherwise; nested Tangles keep their parent's colour.
			if (typeName != null && "Tangle".equals(typeName) && !node.getCell().hasAncestorOfType("Tangle"))
			{
				if(owner.hasNonDefinitionChildren(node.getCell()))
				{
					baseColor = ColorPalette.DARK_FILLS[1];
				}
				else
					baseColor = owner.tagColor;
			}
		}
		 // The same offset l is passed for all three channels; l stays 0 for collapsed or
		 // aggregate cells.
		 Color fillColor = ColorParser.tint(baseColor, l, l, l); 
		  
		return fillColor;
	}


	@Override
	public Border getCellBorder(com.miretra.widgets.layering.CellView node) {
		
		String typeName = node.getCell().getTypeName();
		
		// A plain cell, one that is not highlighted, selected or expanded, gets no visible frame
		// unless it has violations and owner is enabled, which draws a one-pixel darkened red
		// outline. The cell must be a LayerNode for the cast to succeed.
		if(!(node.isHighlighted() || node.isSelected() || node.getCell().isExpanded()))
		{
			if( ((LayerNode)node.getCell()).hasViolations() && owner.isEnabled())
			return  new MatteBorder(1,1,1,1,ColorParser.darken(Color.red,0.2f));
			else
			return new EmptyBorder(0,0,0,0); 
		}
		
	     if (typeName != null)
	     {	  
	    	 
	    	 // Selected cells get a two-pixel frame and others one pixel; the frame colour is
	    	 // black when selected, otherwise the fill darkened by 0.2.
	    	 int titleThickness = 1;
	    	 
		     if (node.isSelected()) {
		    	 titleThickness = 2;
		     }
		     
		      
	    	if ("Cluster".equals(typeName) || "OrphanGroup".equals(typeName) || "Orphan".equals(typeName)) 
	         {
	    		 return new MatteBorder(titleThickness,titleThickness,titleThickness,titleThickness,ColorParser.darken(getBorderColor(node),0.2f));
	         } 
	      else if ("Tangle".equals(typeName)) 
	      {
	    		 return new MatteBorder(titleThickness,titleThickness,titleThickness,titleThickness,ColorParser.darken(getBorderColor(node),0.2f));
	      }
	    else if ("root".equals(typeName))
	        {
	    	 return new MatteBorder(titleThickness,titleThickness,titleThickness,titleThickness,ColorParser.darken(getBorderColor(node),0.2f));
	        }
	     
	        return new MatteBorder(titleThickness,titleThickness,titleThickness,titleThickness,ColorParser.darken(getBorderColor(node),0.2f));
	     }
	
	     // Reached only when the type name is null: a lowered bevel whose highlight is the fill
	     // and whose shadow is black when selected, or the fill darkened by 0.4 otherwise.
	     Color startColor = node.isSelected() ? Color.BLACK : ColorParser.darken(getFillColor(node), 0.4f);
	     Color endColor = getFillColor(node);
	     BevelBorder border = new BevelBorder(BevelBorder.LOWERED, endColor, startColor);

	    
	     return border;
	    
	}
	
	private Color getBorderColor(com.miretra.widgets.layering.CellView node) {
		return node.isSelected() ? Color.black : getFillColor(node);
	}	
		
	class DashedBorder implements Border {

		int thickness = 1;
		Color color;
		int stepWidth;
		int stepHeight;

		public DashedBorder(Color color) {
			this(color, 5, 5);
		}

		/**
		 * Steps below 1 are rejected because paintBorder divides the border size by them.
		 */
		public DashedBorder(Color color, int width, int height) {
			if (width < 1) {
				throw new IllegalArgumentException("Invalid width: " + width);
			}
			if (height < 1) {
				throw new IllegalArgumentException("Invalid height: " + height);
			}
			this.color = color;
			stepWidth = width;
			stepHeight = height;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Insets insets = getBorderInsets(c);
			g.setColor(color);
			// Counts whole steps along each side, then fills every second step to leave equal
			// gaps. For example, width 23 with step 5 gives n=4 and dashes at offsets 0, 10 and
			// 20.
			int n = Math.round(width / stepWidth);
			int m = Math.round(height / stepHeight);
			for (int i = 0; i <= n; i += 2) {
				int x0 = x + stepWidth * i;
				g.fillRect(x0, y, stepWidth, thickness);
				// The opposite edges are offset by the inset, so with thickness 1 they land on the
				// last pixel row and column.
				g.fillRect(x0, y + height - insets.bottom, stepWidth, thickness);
			}
			for (int i = 0; i <= m; i += 2) {
				int y0 = y + stepHeight * i;
				g.fillRect(x, y0, thickness, stepHeight);
				g.fillRect(x + width - insets.right, y0, thickness, stepHeight);
			}
		}

		public Insets getBorderInsets(Component c) {
			return new Insets(thickness, thickness, thickness, thickness);
		}

		public boolean isBorderOpaque() {
			return false;
		}
	}
}
