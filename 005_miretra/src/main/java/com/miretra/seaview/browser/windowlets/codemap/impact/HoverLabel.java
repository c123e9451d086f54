/*
 * Shows an "O" label with a hand cursor and a tooltip. Unless passive, it paints its own
 * background to reflect mouse state: a mouse listener updates the shared background colour and
 * repaints, and paintComponent fills that colour before the normal label painting. After the first
 * click the clicked colour stays, because hover and exit changes are ignored from then on.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Label that acts like a button by changing its background color on hover
 * and click, unless it is passive. It has no ActionListener.
 */
public class HoverLabel extends JLabel{
	
	public static final Color HOVER_COLOR = Color.blue; 
	public static final Color IDLE_COLOR = Color.black;
	public static final Color CLICKED_COLOR = Color.YELLOW;
    /**
     * Current fill colour, set only by HoverListener; it starts black, the same as IDLE_COLOR.
     */
    private Color background = Color.BLACK;
    
    /**
     * When true, painting is left entirely to JLabel, though the listener still updates the
     * background colour.
     */
    private boolean passive = false;
    
	public HoverLabel(boolean passive, String toolTipText){
		super("O");
		this.passive = passive;
		super.setAlignmentX(Component.LEFT_ALIGNMENT);
		super.setAlignmentY(Component.TOP_ALIGNMENT);
		super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.setToolTipText(toolTipText);
		this.addMouseListener(new HoverListener());
	}
	
	//Paint customize hovering colors
   public void paintComponent(Graphics g) {
       if(passive){//Do not change colors on mouse over
       	super.paintComponent(g);
       	return;
       }
       
       // Opacity is off while the superclass paints, so it does not cover the fill just drawn, and
       // is turned back on afterwards.
       setOpaque(false);
       
       Graphics2D g2d = (Graphics2D)g;
        g2d.setPaint(background);
       g2d.fillRect(0, 0, getWidth(), getHeight());
       super.paintComponent(g);
       setOpaque(true);
       g2d.dispose();
   }
//-------------------------------------------------------------------------------
   //Subclasses Below
//-------------------------------------------------------------------------------
   class HoverListener extends MouseAdapter {
   	/**
   	 * Never reset, so after the first click the label keeps CLICKED_COLOR for its lifetime.
   	 */
   	private boolean clicked = false; 

   	public void mouseClicked( MouseEvent e ) {   	
          background = CLICKED_COLOR;
          clicked = true;
          HoverLabel.this.repaint(); 
      }

      public void mouseEntered (MouseEvent e) {
      	if(!clicked){
	            background = HOVER_COLOR;
	            HoverLabel.this.repaint();
      	}
      }

      public void mouseExited (MouseEvent e) {
      	if(!clicked){
	          background = IDLE_COLOR;
	          HoverLabel.this.repaint();
      	}

      }
   }
}
