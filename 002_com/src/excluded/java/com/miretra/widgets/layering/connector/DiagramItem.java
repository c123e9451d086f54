package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Base for the nodes on the diagram canvas: the model and key, the selection flags, and animated
 * placement.
 */
public abstract class DiagramItem extends PNode
{
  /**
   * Taken from a default JTable at class load, so it follows the look and feel installed at that
   * time.
   */
  static final Color selectionColor = new JTable().getSelectionBackground();

  static final RenderingHints renderingHints = new RenderingHints(new HashMap());
  
  int order = 0;
  
  protected boolean visible = true;
  
  private boolean marked = false;
  private boolean active = false;
  
  public PBounds targetBounds = null;

  /**
   * This returns the source object that generated this node.
   * 
   * @return The 'model' object.
   */
  public abstract Object getModel();

  /**
   * This should return an object that matches another instance, if talking
   * about the same object. Equality is not helpful then.
   */
  public abstract Object getKey();
  
  /**
   * This indicates to the canvas that this concrete implementation of a
   * DiagramItem is capable of being the receiver of a dropped object.
   * 
   * It defaults to FALSE for the DiagramItem base class.
   * 
   * @return TRUE indicating this can be a drop target.
   */
  public boolean isDropTarget()
  {
    return false;
  }

  
  /**
   * This indicates to the canvas that this concrete implementation of a
   * DiagramItem can generate a transferable DnD event (as a drag source).
   * 
   * It defaults to FALSE for the DiagramItem base class.
   * 
   * @return TRUE indicating this can start a Drag source.
   */
  public boolean isDraggable()
  {
    return false;
  }
  
  public final boolean isMarked()
  {
    return active;
  }

  /**
   * Only an actual change triggers applyVisibility(true). That call marks the item visible
   * whatever its flag was before.
   */
  final void setActive(boolean active)
  {
    if (this.active != active)
    {
      this.active = active;
      applyVisibility(true);
    }
  }

  public final boolean isSelected()
  {
    return marked;
  }
  
  final void setMarked(boolean marked)
  {
    if (this.marked != marked)
    {
      this.marked = marked;
      applyVisibility(true);

    }
  }
  
  public final boolean isVisibleFlag()
  {
    return visible;
  }
  
  /**
   * Tell this diagram item what its visibility is.  It may have internal things to trigger here.
   * 
   * @param visible
   */
  public void applyVisibility(boolean visible)
  {
    this.visible = visible;
  }
  
  /**
   * This serves as the prepaint preparation on node bounds.
   */
  abstract void prepare();

  /**
   * This returns true if the given item has the same text as this one.
   */
  public boolean matches(LayeringItem t)
  {
    // Compares display text only, so an item with no model matches any item whose text is
    // "(empty)". t must not be null.
    String t1 = toString();
    String t2 = t.toString();
    if (t1.equals(t2))
    {
      return true;
    }
    return false;
  }
  
  @Override
  public String toString()
  {
    String s;
    if (getModel() != null)
      s = getModel().toString();
    else
      s = "(empty)";
    return s;
  }
  
  public void placeInRect(Rectangle r)
  {
    targetBounds = new PBounds(r);
  
    // An item with no size yet is placed directly. Once it has a size, every move animates over
    // DiagramCanvas.defaultDuration. targetBounds already holds the destination while the
    // animation runs.
    if (getWidth() == 0 && getHeight() == 0)
      setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    else
      //fly into place
      animateToBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight(),
          DiagramCanvas.defaultDuration);
  }
}
