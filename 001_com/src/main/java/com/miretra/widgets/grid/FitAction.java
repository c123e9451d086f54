package com.miretra.widgets.grid;

import com.miretra.widgets.matrix.MatrixPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The "Fit" button: shrinks or grows the cells so that the whole matrix fits the visible area.
 */
public class FitAction extends JButton implements ActionListener {

  final MatrixPanel panel;

  public FitAction(MatrixPanel panel) {
    super("Fit");
    this.panel = panel;
    setToolTipText("Fit the matrix in the window");
    addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // The fitting itself is done by the panel; the button only starts it.
    panel.updateZoom();
  }

}
