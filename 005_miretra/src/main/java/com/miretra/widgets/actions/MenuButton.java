/*
 * A button split at its horizontal centre. Releasing the mouse right of width/2 + 3 opens the
 * popup menu, and releasing on the left invokes the HandlerAction if it is enabled. paint draws
 * the normal button and then a small filled triangle just right of centre. Moving the mouse
 * switches the tooltip: the constructor's tooltip over the menu half, and the action's short
 * description (or its toString) over the action half.
 */
package com.miretra.widgets.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that has a popup (drop down) menu attached to it.
 * 
 */
public class MenuButton extends JButton implements MouseListener,
    MouseMotionListener {

  private final JPopupMenu popup;

  private final HandlerAction action;
  
  private final String tooltip;
  
  private final boolean arrowEnabled = false;
  
  private boolean hovered = false;

  public MenuButton(final HandlerAction action, final JPopupMenu popup,String tooltip) {
    // The text is a single space; paint sets it and the icon gap again on every repaint.
    super(" ", action.getIcon());
    this.action=action;
     
    this.tooltip=tooltip;
    
    addMouseListener(this);
    addMouseMotionListener(this);
    setOpaque(false);

    this.popup = popup;

    setRequestFocusEnabled(false);
    setFocusPainted(false);
    if (action.getValue("ShortDescription")!=null)setToolTipText(action.getValue("ShortDescription").toString());
    else
    setToolTipText(action.toString());

  }
  
  @Override
  public void paint(Graphics g)
  {
	Graphics2D g2d = (Graphics2D)g.create();
	int w=getWidth();
	int h=getHeight();

	setText(" ");
	setIconTextGap(10);
    super.paint(g);
    
    // Draw drop down arrow
    int h1=6;
    int w1=8;
    // The arrow is a downward triangle 8 pixels wide and 4 tall, starting 6 pixels right of
    // centre. Example: a 40x24 button gives the points (26,10), (34,10) and (30,14).
    int x=w/2+h1;
    int y=h/2-2;
    int x1=w/2+h1+w1;
    int x2=w/2+h1+w1/2;
    int y1=h/2-2;
    int y2=h/2+2;
    
  
    // The triangle uses the colour the copy inherited from g when it was created, before
    // super.paint ran.
    g2d.fillPolygon(new int[]{x,x1,x2},new int[]{y,y1,y2},3);
   
    if (hovered)	
    {
    }
    // This disposes the copy made at the start of paint.
    g2d.dispose();
  }

  public void mouseClicked(MouseEvent e) {
  // handled in mouseReleased
  }

  public void showMenu(MouseEvent e) {
    if (!isEnabled()) {
      return;
    }

    int w=getWidth();
    int h=getHeight();

    // The popup opens 20 pixels below the top-left of the event's component, whatever the button's
    // height.
    if (e.getX() > w / 2 + 3) {    
		    popup.show(e.getComponent(), 0, 20);
	    popup.requestFocusInWindow();
    } else {
    	if (action.isEnabled())action.invoke();
    }

  }

  public void mousePressed(MouseEvent e) {
    // nothing to do
  }

  /**
   * Both the menu and the action run from the release, since mouseClicked does nothing.
   */
  public void mouseReleased(MouseEvent e) {
    showMenu(e);
  }

  public void mouseEntered(MouseEvent e) {
  hovered=true;	 
  }

  public void mouseExited(MouseEvent e) {
	hovered=false; 
  }

  public void mouseDragged(MouseEvent e) {
    // nothing to do
  }

  public void mouseMoved(MouseEvent e) {
	  int w=getWidth();
	    int h=getHeight();
	    if (e.getX() > w / 2 + 3) {    
	    	setToolTipText(tooltip);	    	
		}else
	  {	    	
		    if (action.getValue("ShortDescription")!=null)setToolTipText(action.getValue("ShortDescription").toString());
		    else
		    setToolTipText(action.toString());
	  }
    
		}

}
