package com.miretra.widgets.export;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Captures and subsequently restores component state for
 * ComponentImageSource.
 */
public class ComponentSnapshot {

  /**
   * Snapped.
   */
  public final JComponent component;

  public final boolean wasDoubleBuffered;

  /**
   * To restore after we're done.
   */
  public Dimension originalSize;

  /**
   * Captured once at construction, so later layout changes don't alter the exported size.
   */
  public Dimension preferredSize;

  final ComponentImageSource owner;

  /**
   * Captures the state of the given component.
   */
  public ComponentSnapshot(ComponentImageSource owner, JComponent component) {
    this.owner = owner;
    this.component = component;

    // capture state
    captureState();

    // Read after captureState, which runs from the constructor; an override of captureState runs
    // before subclass fields are initialised.
    wasDoubleBuffered = component.isDoubleBuffered();

  }

  protected void captureState() {
    originalSize = component.getSize();
    preferredSize = component.getPreferredSize();
  }

  /**
   * Prepares the component for the fact that we're taking a snapshot of its
   * state. For example, disable double buffering.
   */
  public void prepareForExport() {
    // disable double buffering to get valid snapshot
    component.setDoubleBuffered(false);

    // now re-size the component for the exported image
    component.setSize(preferredSize);

  }

  /**
   * Restores the original state of the component before prepareForExport() was invoked
   */
  public void restoreState() {
    // Undoes prepareForExport: the captured size first, then the captured double-buffering flag.
    component.setSize(originalSize);
    component.setDoubleBuffered(wasDoubleBuffered);
  }


}
