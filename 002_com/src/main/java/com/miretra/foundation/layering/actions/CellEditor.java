/*
 * Edits a runtime cell's name, or its pattern text, in place through a borderless, always-on-top
 * dialog holding one text field. The constructor fills the field from the cell and registers a key
 * listener, a focus listener and a canvas wheel handler. getLabel then shows the dialog. Enter
 * commits through commitEdit, while Escape, a wheel turn or loss of focus close the dialog and
 * remove the listeners without committing.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class CellEditor extends LayeringNode {

  private Diagram model;
  private LSRCell cell;
  private Point location;
  private Rectangle bounds;
  final JDialog dialog = new JDialog();
  final JTextField textField;
  private PCanvas canvas;
  /**
   * True when the pattern text is being edited rather than the cell name. It is fixed at
   * construction and steers commitEdit.
   */
  private boolean pattern;
  /**
   * Set only after commitEdit applies a change; isComplete reports it, so an edit that is
   * cancelled or left unchanged stays incomplete.
   */
  private boolean changed = false;
  
  private KeyListener keyListener = new CellEditorKeyListener(this);

  private PBasicInputEventHandler wheelHandler = new CellEditorWheelHandler(this);

  public CellEditor(Container c, Diagram model, LSRCell cell, Point location,
      Rectangle bounds, boolean patternDisplay, PCanvas canvas) {
    this.canvas = canvas;
    this.model = model;
    this.cell = cell;
    this.location = location;
    this.bounds = bounds;
    textField = new JTextField();
    if (patternDisplay) {
      textField.setText(this.cell.getPattern().getName());
      this.pattern = true;
    } else {
      textField.setText(this.cell.getName());
      this.pattern = false;
    }
    textField.addKeyListener(keyListener);
    textField.addFocusListener(new CellEditorFocusListener(this));

    // The wheel handler sits on the shared canvas, so removeListeners has to run when editing ends
    // to detach it again.
    canvas.addInputEventListener(wheelHandler);
  }

  public boolean isLeaf() {
    return false;
  }

  public Diagram getRowSource() {
    return model;
  }

  public String getLabel() {
    dialog.setAlwaysOnTop(true);
    dialog.setSize(150, 20);
    dialog.setUndecorated(true);
    dialog.setResizable(false);
    dialog.add(textField);
    // setBounds replaces the earlier 150 by 20 size. setLocation then moves the dialog to the
    // given point and keeps the size from the bounds.
    dialog.setBounds(bounds);
    dialog.setLocation(location);
    dialog.setVisible(true);
    return null;
  }

  final void commitEdit(String text) {
    // Null or blank text is ignored. Text equal to the current pattern name or cell name returns
    // early. In both cases nothing is logged and the model is not marked dirty.
    if (text != null && text.trim().length() > 0) {
      if (pattern) {
        if (text.equals(cell.getPattern().getName()))
          return;
        cell.setPatternText(text);
        HeadwayLogger.info(new StringBuilder().append(
            "Cell in Arch diagram ").append(cell.getPattern().getName()).append(
            " Pattern changed to ").append(text).toString());
      } else {
        if (text.equals(cell.getName()))
          return;
        cell.setName(text);
        HeadwayLogger.info(new StringBuilder().append(
            "Cell in Arch diagram renamed from ").append(cell.getDisplayName())
            .append(" to ").append(text).toString());
      }
      changed = true;
      model.getModel().markDirty(this);
    }
  }

  public LayeringItem[] getCells2() {
    return new LayeringItem[] { cell };
  }

  public boolean isComplete() {
    return changed;
  }

  final void removeListeners() {
    textField.removeKeyListener(keyListener);
    canvas.removeInputEventListener(wheelHandler);
  }
}
