package com.miretra.widgets.g;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class TabLabel extends JLabel implements PropertyChangeListener
{
   private static final long serialVersionUID = -7505380538441031864L;
   /**
    * Padding is 1 pixel above and below and 4 pixels left and right.
    */
   private static int TOP=1,BOTTOM=1,LEFT=4,RIGHT=4; 
   public final static Color darkBackground = new Color(240,240,240).darker();
   
   /**
    * Property name the accordion fires to make tabs drop any appended status text.
    */
   public final static String PROPERTY_CLEAR = "CLEAR_PLEAT_MESSAGE";
   
   // Gradient color for the panel to create the far right color as we need the panel's background to be white.
   public final static Color lightBackground = new Color(240,240,240);
   
   private Color background = Color.white;
   private Border padding = BorderFactory.createEmptyBorder(TOP, LEFT, BOTTOM, RIGHT);
   private Border lineBorder = BorderFactory.createLineBorder(Color.white);
   /**
    * Width Short.MAX_VALUE lets BoxLayout stretch the tab across the panel. Preferred, minimum and
    * maximum sizes are all set, so the height stays fixed at 20.
    */
   private Dimension fixedSize = new Dimension(Short.MAX_VALUE,20);
   private String label;
   
   // When set, selecting this tab moves the accordion's scroll pane into
   // the tab's component.
   private boolean pinned = false;
   
   /**
    * Whether the tab was created with the hover effect option.
    */
   private boolean highlighted = false;

   /**
    * When a tab is selected, it may need to listen for events such as 
    * remember a text message, i.e. recalculating its own string.
    */
   private boolean selectable = false;
   
   public TabLabel()
	{
		super();
      initialize(null);
	}
   
   public TabLabel(String text, boolean pinned)
	{
		super(text);
      this.pinned = pinned;
      initialize(text);
	}
   
	public TabLabel(Icon image)
	{
		super(image);
      initialize(null);
	}

	public TabLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
      initialize(text);
	}
   
	public TabLabel(Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
      initialize(null);
	}

	public TabLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
      initialize(text);
	}

   private void initialize(String text)
   {
      this.setOpaque(true);
      label = text;
      BorderFactory.createCompoundBorder(lineBorder, padding);
      this.setBorder(padding);
      this.setPreferredSize(fixedSize);
      this.setMaximumSize(fixedSize);
      this.setMinimumSize(fixedSize);
      
      // Every tab gets this listener whatever its highlighted flag. Leaving the tab always sets
      // black, overriding the foreground the accordion chose.
      this.addMouseListener(new HoverListener());
   }
   
   public boolean isPinned()
   {
      return pinned;
   }
   
   public boolean isHighlighted()
   {
      return highlighted;
   }
   
   public void setHighlighted(boolean highlighted)
   {
      this.highlighted = highlighted;
   }
   
   public void setPinned(boolean show)
   {
      this.pinned = show;
   }
   
   
   /**
    * Draws a vertical gradient from the current background at the top to lightBackground at the
    * bottom.
    */
   protected void paintComponent(Graphics g)
   {
      Graphics2D g2d = (Graphics2D)g;
      int w = getWidth();
      int h = getHeight();
      
      // Create a nice rendering and quality background for the node
      RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      g2d.setRenderingHints(hints);


      g2d.setPaint(new GradientPaint(0,0,background,0,h,lightBackground));

      // Fill the background with the gradient
      g2d.fillRect (0, 0, w, h);
      
      // While the label is opaque, the UI delegate would fill the background over the gradient. It
      // is made non-opaque only while the text and icon are painted.
      setOpaque(false);
      super.paintComponent(g);
      setOpaque(true);
   }
   
	/**
	 * Stores the color for the gradient only. The super call is skipped, so getBackground does not
	 * change.
	 */
	public void setBackground(Color color)
	{
      background = color;
	   repaint();
	}
	
	public void setForeground(Color color)
	{
      super.setForeground(color);
      repaint();
	}
   
   
   class HoverListener extends MouseAdapter
   {
      public void mouseEntered(MouseEvent event)
      {
         setForeground(Color.blue);
      }
      
      public void mouseExited(MouseEvent event)
      {
         setForeground(Color.black);
      }
   }

   public String getLabel()
   {
      return label;
   }
   
   /**
    * Restores the text given at construction. Icon-only constructors leave this null.
    */
   public void resetText()
   {
      super.setText(label);
   }
   
   public boolean isSelectable()
   {
      return selectable;
   }

   public void setSelectable(boolean selectable)
   {
      this.selectable = selectable;
   }

   /**
    * Called through the accordion's property change support when the client
    * has clicked another tab.
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Same effect as resetText: any status suffix is dropped.
      if (evt.getPropertyName().equals(PROPERTY_CLEAR)) {
        this.setText(getLabel());
      }
   }
   
}
