package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Base for the nodes on the diagram canvas: the layer object and key, the selection, highlight
 * and dirty flags, and animated placement. (This package's form of the diagram item of
 * widgets.layering.connector.)
 */
public abstract class DiagramItem extends PNode
{
  /**
   * Taken from a default JTable at class load, so it follows the look and feel installed at that
   * time.
   */
  static final Color paintColor = new JTable().getSelectionBackground();

  /**
   * Starts with no rendering hints set.
   */
  static final RenderingHints hints = new RenderingHints(new HashMap());

  /**
   * Picking prefers the item with the higher order.
   */
  int order = 0;

  /**
   * How deep the item lies in the nesting of the diagram.
   */
  int depth = 0;

  /**
   * Protected so subclasses can set it directly; setSelected and setHighlighted clear it on any
   * change of state.
   */
  protected boolean hidden = false;

  private boolean selected = false;
  private boolean highlighted = false;
  private boolean dirty = false;

  /**
   * The bounds the item was last placed in; while an animation runs it already holds the
   * destination.
   */
  public PBounds area = null;

  /**
   * This should return an object that matches another instance, if talking about the same
   * object. The selection controller keys its items by it.
   */
  public abstract Object getUserObject();

  /**
   * This returns the layering object that this node shows, or null.
   */
  public abstract Object getLayerObject();

  /**
   * Drops the references of an item that is no longer shown.
   */
  abstract void release();

  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Only an actual change shows the item again.
   */
  void setSelected(boolean selected)
  {
    // Setting the same value again leaves hidden as it is.
    if (this.selected != selected)
    {
      this.selected = selected;
      setHidden(false);
    }
  }

  public boolean isHighlighted()
  {
    return highlighted;
  }

  /**
   * Only an actual change shows the item again.
   */
  void setHighlighted(boolean highlighted)
  {
    if (this.highlighted != highlighted)
    {
      this.highlighted = highlighted;
      setHidden(false);
    }
  }

  /**
   * A cell has the focus while it is highlighted, under the mouse or a drag.
   */
  public boolean isFocused()
  {
    return highlighted;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * A dirty item is restyled at its next paint.
   */
  public void setDirty(boolean dirty)
  {
    // Only the flag changes here; no repaint is requested.
    this.dirty = dirty;
  }

  /**
   * Whether the item is hidden whatever its state; no item is by default.
   */
  public boolean isDefaultHidden()
  {
    return false;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  /**
   * This returns true if the given element has the same text as this item.
   */
  public boolean matchesElement(LayeringItem e)
  {
    // Compares display text only, so an item with no layer object matches any element whose
    // text is "(empty)". e must not be null.
    String t1 = toString();
    String t2 = e.toString();
    if (t1.equals(t2))
    {
      return true;
    }
    return false;
  }

  @java.lang.Override
  public String toString()
  {
    String s;
    // getLayerObject is called twice, so both calls must return the same object for the text to
    // match the check.
    if (getLayerObject() != null)
      s = getLayerObject().toString();
    else
      s = "(empty)";
    return s;
  }

  public void applyBounds(Rectangle r)
  {
    // Set before the size check, so area holds the new bounds whether the item jumps or animates.
    area = new PBounds(r);

    // An item with no size yet is placed directly. Once it has a size, every move animates over
    // DiagramCanvas.defaultDuration. area already holds the destination while the animation
    // runs.
    if (getWidth() == 0 && getHeight() == 0)
      setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    else
      //fly into place
      animateToBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight(),
          DiagramCanvas.defaultDuration);
  }
}
