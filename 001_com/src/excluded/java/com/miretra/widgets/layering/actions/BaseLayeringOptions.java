package com.miretra.widgets.layering.actions;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerLabel;
import com.miretra.widgets.layering.LayerRenderer;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.EdgeView;

import javax.swing.Icon;

/**
 * Holds a layering view's display flags in plain fields. Setters only store the value, with no
 * change notification and no range check, so callers must update the view themselves.
 */
public abstract class BaseLayeringOptions implements LayeringOptions {

  private boolean enabled = true, selected = false, labels = true, titles = true, expanded = true, links = true, dimmed = false, highlighted = true, flipped = false, pinned = true,
      snap = true;

  /**
   * Starts at 2. setZoom stores any int unchecked.
   */
  private int zoom = 2;

  private boolean collapsed = false;

  private boolean frozen = false;

  private boolean animated = false;

  /**
   * Stays null until setIconFactory is called, so getIconFactory may return null.
   */
  protected IconFactory iconFactory = null;

  public void setIconFactory(IconFactory iconFactory) {
    this.iconFactory = iconFactory;
  }

  @Override
  public IconFactory getIconFactory() {
    return iconFactory;
  }

  @Override
  public LayerRenderer createRenderer() {
    // Returns a new renderer on each call; none is shared between callers.
    return new LayerLabel(this);
  }

  @Override
  public EdgeView createNodeEditor(DiagramEdge node) {
    // Creates a new editor per call for the given node.
    return new RelationRenderer(this, node);
  }

  @Override
  public Icon getIcon(Cell c, ViewTree viewTree) {
    // No icon by default; subclasses override this to supply one.
    return null;
  }

  @Override
  public void setSnap(boolean value) {
    snap = value;
  }

  @Override
  public boolean isSnap() {
    return snap;
  }

  @Override
  public void setFlipped(boolean value) {
    flipped = value;
  }

  @Override
  public boolean isFlipped() {
    return flipped;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(boolean value) {
    enabled = value;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void setSelected(boolean value) {
    selected = value;
  }

  @Override
  public boolean isLabels() {
    return labels;
  }

  @Override
  public void setLabels(boolean value) {
    labels = value;
  }

  @Override
  public boolean isTitles() {
    return titles;
  }

  @Override
  public void setTitles(boolean value) {
    titles = value;
  }

  @Override
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Always the inverse of isExpanded; there is no separate flag behind it.
   */
  @Override
  public boolean isNotExpanded() {
    return !expanded;
  }

  @Override
  public void setExpanded(boolean value) {
    expanded = value;
  }

  @Override
  public boolean isDimmed() {
    return dimmed;
  }

  @Override
  public void setDimmed(boolean value) {
    dimmed = value;
  }

  @Override
  public boolean isHighlighted() {
    return highlighted;
  }

  @Override
  public void setHighlighted(boolean value) {
    highlighted = value;
  }

  @Override
  public boolean isLinks() {
    return links;
  }

  @Override
  public void setLinks(boolean value) {
    links = value;
  }

  @Override
  public void setZoom(int zoom) {
    this.zoom = zoom;
  }

  @Override
  public int getZoom() {
    return zoom;
  }

  @Override
  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  @Override
  public boolean isCollapsed() {
    return collapsed;
  }

  @Override
  public void setFrozen(boolean frozen) {
    this.frozen = frozen;
  }

  @Override
  public boolean isFrozen() {
    return frozen;
  }

  @Override
  public boolean isAnimated() {
    return this.animated;
  }

  @Override
  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

}
