/*
 * A Swing label that draws one layering cell. It shows the cell's name, pattern or display name as
 * the options choose, and styles itself from the element's selected and hovered state. initialize
 * sets the fixed look: light border, opaque, centred text, and top alignment when the cell has an
 * expanded sub-grid. refresh reapplies text, border, font, colors and enabled state through the
 * *For methods. getCachedHeight measures the label as currently configured, so it belongs after
 * initialize or refresh.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.LSRCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ElementLabel extends JLabel implements ElementRenderer {
  /**
   * Read on every call rather than copied, so option changes show on the next initialize or
   * refresh.
   */
  protected final LayeringConfig options;

  /**
   * Written only by measureHeight; stays 0 until getCachedHeight is first called.
   */
  private int cachedHeight = 0;

  public ElementLabel(LayeringConfig options) {
    this.options = options;
  }

  /**
   * Final so the component is always this label, which measureHeight depends on when it asks for
   * the preferred size.
   */
  public final Component getComponent() {
    return this;
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#initialize(com.miretra.widgets.layering.LayerElement, com.miretra.foundation.filter.Graph)
   */
  public void initialize(LayerElement element, Graph graph) {
    setText(labelFor(element));
    setBorder(LayeringElement.BORDER_LIGHT);
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);

    // refresh never touches alignment, so a cell that expands or collapses keeps the alignment
    // chosen at the last initialize.
    if (element.getCell().hasSubGrid() && element.getCell().isExpanded())
      setVerticalAlignment(SwingConstants.TOP);
    else
      setVerticalAlignment(SwingConstants.CENTER);
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#refresh(com.miretra.widgets.layering.LayerElement, com.miretra.foundation.filter.Graph)
   */
  public void refresh(LayerElement element, Graph graph) {
    setText(labelFor(element));
    setBorder( borderFor( element ) );
    setFont( fontFor( element ) );
    setBackground( backgroundFor( element ) );
    setForeground( foregroundFor( element ) );
    setEnabled( isEnabledFor( element ) );
  }

  protected String labelFor(LayerElement element) {
	  // Names take precedence over patterns; with both options off the cell's display name is
	  // used.
	  if ( options.isShowNames() )  
      return element.getCell().getName();
	  else if ( options.isShowPattern() )
      return element.getCell().getPattern().toString();
    else
      return element.getCell().getDisplayName();
  }

  protected boolean isPatterned( LSRCell cell ) {
    if (cell.hasPattern() )
      return true;

    return false;
  }

  /**
   *  caches the preferred width of the label measured in the bold font.
   *
   */
  private void measureHeight() {
    // The current font is saved and put back so measuring in bold leaves the visible font
    // unchanged; bold is what fontFor gives selected elements.
    Font labelFont = getFont();
    setFont(LayeringElement.BOLD_FONT);
    cachedHeight = getComponent().getPreferredSize().width;
    setFont(labelFont);
  }

  public int getCachedHeight() {
    // Measures afresh on each call, so the value follows the current text.
    measureHeight();
    return cachedHeight;
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#backgroundFor(com.miretra.widgets.layering.LayerElement)
   */
  public Color backgroundFor(LayerElement element) {
    // Hover state is passed to the cell, which picks the actual color.
    return element.getCell().getBgColor(element.isHovered());
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#borderFor(com.miretra.widgets.layering.LayerElement)
   */
  public Border borderFor(LayerElement element) {
    // The combined selected-and-hovered case must be tested first, since either single-state
    // branch would otherwise catch it.
    if (element.isSelected() && element.isHovered()) {
      return LayeringElement.BORDER_SELECTED_DARK;
    } else if (element.isSelected()) {
      return LayeringElement.BORDER_SELECTED;
    } else if (element.isHovered()) {
      return LayeringElement.BORDER_GRAY;
    } else {
      return LayeringElement.BORDER_LIGHT;
    }
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#fontFor(com.miretra.widgets.layering.LayerElement)
   */
  public Font fontFor(LayerElement element) {
    // Hovering never changes the font; only selection makes it bold.
    if (element.isSelected()) {
      return LayeringElement.BOLD_FONT;
    } else {
      return LayeringElement.FONT;
    }
  }

  /* (non-Javadoc)
   * @see com.miretra.widgets.layering.ElementRenderer#foregroundFor(com.miretra.widgets.layering.LayerElement)
   */
  public Color foregroundFor(LayerElement element) {
    // Selection state is passed to the cell, which picks the actual color.
    return element.getCell().getFgColor(element.isSelected());
  }

  public boolean isEnabledFor( LayerElement element ) {
    // With gray-out on, an LSRCell that reports clean is drawn disabled; any other cell type, or
    // gray-out off, stays enabled.
    if (options.isGrayOut() && (element.getCell() instanceof LSRCell) ) 
      return !((LSRCell) element.getCell()).isClean();
    else
      return true;
  }
}
