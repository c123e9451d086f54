package com.miretra.widgets.actions;

import com.miretra.util.HostUtils;
import com.miretra.widgets.FlatToggleButton;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A FlatToggleButton with a drop-down arrow on its right half that opens a popup menu
 * of actions; choosing one makes it the button's action.
 */
public class DropDownButton extends FlatToggleButton implements MouseListener, MouseMotionListener {

  
  // drop down menu of the selectable actions

  private final JPopupMenu dropDownMenu = new JPopupMenu();

  final String baseToolTip;
  final CommandAction handlerAction;

  /**
   * Cleared while the parent class processes a mouse event
   */
  public boolean firingEnabled = true;


  public DropDownButton(CommandAction handlerAction, String baseToolTip) {
    // let the cmdAction handle the text items
    super(" ");
    this.baseToolTip = baseToolTip;
    this.handlerAction = handlerAction;
    addMouseListener(this);
    addMouseMotionListener(this);
    
    this.setOpaque(false);
    // On macOS the button is opaque and draws no border.
    if (HostUtils.getInstance().isMACosx()) {
    	setOpaque(true);
    	setBorderPainted(false);
    }
    this.setMargin(new Insets(1,1,1,1));
    this.setRequestFocusEnabled(false);
    this.setFocusPainted(false);
  }


  /**
   * Adds the action to the drop-down menu; sets it as the button's action if it is the first item.
   */
  public void addMenuItem(CommandAction other) {
    dropDownMenu.add(new JMenuItem(other));
    // The first item added becomes the button's action.
    if (this.getAction() == null) applyAction(other);
  }

  /**
   * Set the action of this button to the action of the dropDownMenu item whose 
   * position is index.
   */
  public void selectItem(int index) {
    // Out-of-range indexes, including -1, are ignored.
    if (index > -1 && index < dropDownMenu.getComponentCount()) {
      applyAction(((JMenuItem)dropDownMenu.getComponent(index)).getAction());
    }
  }

  /**
   * Sets the action for this button from a separate thread, which applies it on the
   * Swing thread.
   */
  public void invokeInBackground(Action invokedAction) {
    // Returns at once; the action is applied later on the event thread.
    new ActionInvoker(this, invokedAction).start();
  }


  /**
   * If the given action is the button's current one, the button returns to its first action (the
   * handler action); any other action leaves the button as it is.
   */
  public void clearSelectedAction(CommandAction action) {
    if (this.getAction() == action) applyAction(handlerAction);
  }

  /**
   * action must not be null, since getAction() is dereferenced straight after setting it.
   * "ShortDescription" is the Action.SHORT_DESCRIPTION key; the action's toString is the fallback.
   */
  public void applyAction(Action action) {
    
    this.setAction(action);
    if (this.getAction().getValue("ShortDescription") != null) {
      this.setToolTipText(this.getAction().getValue("ShortDescription").toString());
    } else {
      this.setToolTipText(this.getAction().toString());
    }
  }
  
	/**
	 * Returns the index of the current action, or 0 when none matches, which cannot be told apart
	 * from the first item.
	 */
	public int configure() {
		for (int i = 0; i < dropDownMenu.getComponentCount(); i++) {
			Action current = ((JMenuItem) dropDownMenu.getComponent(i))
					.getAction();
			if (current == this.getAction()) {
				return i;
			}
		}
		return 0;
	}

  /**
   * Return the value of the current action's handler (or the handlerAction's handler value
   * if the button isn't selected)
   */
  public Object getCurrentValue() {
    // While unselected, the value comes from handlerAction rather than the chosen item. Returns
    // Integer 0 when no item matches.
    if (!this.isSelected() && handlerAction != null) {
      return handlerAction.getHandler().getValue();
    }
    for (int i = 0; i < dropDownMenu.getComponentCount(); i++) {
      Action current = ((JMenuItem)dropDownMenu.getComponent(i)).getAction();
      if (current == this.getAction()) return ((CommandAction)current).getHandler().getValue();
    }
    return 0;
  }
  
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g.create();
    int width = this.getWidth();
    int height = this.getHeight();
    
    // setAction may have replaced the text; resetting it on each paint keeps the label a single
    // space.
    this.setText(" ");
    this.setIconTextGap(10);
    super.paint(g2);

    int xOff = 6;
    int dWidth = 8;
        
    // paint the drop-down triangle thing
    g2.fillPolygon(
    		new int[]{width / 2 + xOff, width / 2 + xOff + dWidth, width / 2 + xOff + dWidth / 2}, 
    		new int[]{height / 2 - 2, height / 2 - 2, height / 2 + 2}, 3);
    
    g2.dispose();
  }
    
  /**
   * Single clicks on the drop-down arrow are handled here; everything else goes to the parent
   */
  protected void processMouseEvent(MouseEvent mouseEvent) {

    // A disabled button ignores every mouse event, so the parent never sees them either.
    if (!this.isEnabled()) return;

    // don't let the parent handle clicks on the drop-down icon
    int width = this.getWidth();
    // The arrow zone starts 3 pixels right of centre; for width 40, x > 23. Only single clicks are
    // kept from the parent.
    if (mouseEvent.getX() > width / 2 + 3 && mouseEvent.getClickCount() == 1) {
      handleClick(mouseEvent);
      return;
    }

    try {
      // Reset in finally so an exception from the parent cannot leave firing disabled.
      firingEnabled = false;
      super.processMouseEvent(mouseEvent);
    } finally {
      firingEnabled = true;
    }
  }
    
  public void mouseClicked(MouseEvent e) { }

  /**
   * Clicks on the arrow show the drop-down menu; clicks on the button perform handlerAction
   * when the button has no enabled action or isn't selected.
   */
  public void handleClick(MouseEvent e) {
    
    if (!this.isEnabled()) return;

    int width = this.getWidth();
    
    if (e.getX() > width / 2 + 3) {
      // The popup opens 20 pixels below the top-left of the clicked component, whatever the
      // button's height.
      dropDownMenu.show(e.getComponent(), 0, 20);
      dropDownMenu.requestFocusInWindow();

    } else if (this.getAction() == null || !this.getAction().isEnabled() || !isSelected()) {
      if (handlerAction != null) handlerAction.perform();
    }
  }
  
  public void mousePressed(MouseEvent e) { }

  public void mouseReleased(MouseEvent e) {
    // Left-half releases reach here through the parent's listener dispatch.
    handleClick(e);
  }

  public void mouseEntered(MouseEvent e) { }

  public void mouseExited(MouseEvent e) {  }

  public void mouseDragged(MouseEvent e) { }

  public void mouseMoved(MouseEvent e) {
    
    int width = this.getWidth();
    
    // Over the arrow the tooltip shows the base text; elsewhere it shows the current action's
    // description.
    if (e.getX() > width / 2 + 3) {

      SwingUtilities.invokeLater(new TooltipUpdater(this));
      
    } else if (this.getAction() != null) {
      if (this.getAction().getValue("ShortDescription") != null) {
        this.setToolTipText(this.getAction().getValue("ShortDescription").toString());
      } else {
        this.setToolTipText(this.getAction().toString());
      }
    }
  }

}
