package com.miretra.widgets.layering;

import com.miretra.foundation.filter.Graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * A UI representation of <code>LayerElement</code>. Provides a Component for displaying
 * a LayerElement and methods for determining which layering style color, fonts and borders
 * will appear on the LayerElements in various selection states. Style specific methods should
 * always operate directly off of the conditional be passed into the methods.
 * 
 */
public interface ElementRenderer {

  /**
   * Method for accessing the underlying UI component.
   * @return
   */
  public Component getComponent();

  /**
   * Method for initializing the default state of a LayerElement
   * @param element
   * @param gr
   */
  public void initialize(LayerElement element, Graph gr);

  /**
   * Method for handling changes in the state of the given element.
   * @param element
   * @param gr
   */
  void refresh(LayerElement element, Graph gr);

  /**
   * Measures and caches the size of the JComponent returned by getComponent.
   * Call refresh / initialize before invoking this method.
   * @return the component's measured size in pixels
   */
  public int getCachedHeight();

  /**
   * Determines which border should be set on the JComponent
   * the ElementRenderer wraps based on the current selection state of
   * the LayerElement
   * @param element 
   * @return
   */
  public Border borderFor(LayerElement element);

  /**
   * Method for determing which font should be set on the on the JComponent
   * the ElementRenderer wraps based on the current selection state of
   * the LayerElement
   * @param element 
   * @return
   */
  public Font fontFor(LayerElement element);

  /**
   * Determines which color to paint the JComponent
   * the ElementRenderer wraps based on the current selection state of
   * the LayerElement.
   * @param element 
   * @return
   */
  public Color foregroundFor(LayerElement element);

  /**
   * Determines which color to paint the background of the JComponent
   * the ElementRenderer wraps based on the current selection state of the
   * LayerElement
   * @param element 
   * @return
   */
  public Color backgroundFor(LayerElement element);

  /**
   * Determines whether or not the Renderer should be painted as enabled
   * or not.
   * @param element
   * @return
   */
  public boolean isEnabledFor(LayerElement element);
}
