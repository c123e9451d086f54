/*
 * Shows an undecorated, always-on-top dialog holding a text field over a diagram node, so the user
 * can rename the node or change its pattern text. The constructor fills the field from the node
 * and attaches key, focus and canvas wheel listeners. getLabel then builds and displays the
 * dialog. The listener classes close the dialog, and only Enter calls applyText. applyText updates
 * the node, sets changed so isDirty reports the edit, and marks the model dirty.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * An Op to change cell patterns or names for a single diagram node
 */

public class CellEditOp extends EditContext {

	private Diagram diagram;
	
	private RuntimeNode node;
	private Point location;
	private Rectangle bounds;
	final JDialog dialog = new JDialog();	
	
	final JTextField textField;
	
	private PCanvas canvas;
	
	/**
	 * Chosen at construction: true edits the node's pattern name and false edits its own name, and
	 * applyText follows the same choice.
	 */
	private boolean editingPattern;
	
	private boolean changed = false;
	
	/**
	 * The key and wheel handlers are kept in fields so removeListeners can detach the exact
	 * instances that were added.
	 */
	private KeyListener keyListener = new CellEditKeyAdapter(this);
	private PBasicInputEventHandler inputHandler = new CellEditWheelHandler(this);

	
	public CellEditOp(Container parent, Diagram diagram, RuntimeNode node, Point location,
			Rectangle diagRect, boolean editingPattern, PCanvas canvas) {		
		
		this.canvas = canvas;
		this.diagram = diagram;		
		this.node = node;
		this.location = location;		
		this.bounds = diagRect;
		textField = new JTextField();
		if (editingPattern) {			
			this.textField.setText(this.node.getPattern().getName());
			this.editingPattern = true;
		} else {
			this.textField.setText(this.node.getName());
			this.editingPattern = false;
		}		
		textField.addKeyListener(keyListener);
		this.textField.addFocusListener(new CellEditFocusAdapter(this));
		canvas.addInputEventListener(this.inputHandler );
	}
	
		

	/**
	 * The edit is valid for the node it was opened on.
	 */
	@Override
	public boolean isValid() {
		return node != null;
	}

	@Override
	public boolean isEditable() {
		return false;
	}


	@Override
	public Diagram getEvaluation() {
		return diagram;
	}


	@Override
	public String getLabel() {
		dialog.setAlwaysOnTop(true);
		dialog.setSize(150, 20);
		dialog.setUndecorated(true);
		dialog.setResizable(false);
		dialog.add(textField);
		// setBounds replaces the earlier 150 by 20 size with the size of bounds, and the following
		// setLocation then moves the dialog to location.
		dialog.setBounds(bounds);		
		dialog.setLocation(location);
		dialog.setVisible(true);
		return null;
	}
	

	/**
	 * Do the transition of the state of a cell
	 */
	final void applyText(String text) {
		// Null or blank text, and text equal to the current value, return without marking
		// anything; for example, pressing Enter on an unchanged name leaves isDirty false.
		if (text != null && text.trim().length() > 0) {			
			if (this.editingPattern) {
				if (text.equals(node.getPattern().getName()))
					return;
				node.setPatternText(text);
				HeadwayLogger.info("Cell in Arch diagram "
						+ node.getPattern().getName() + " Pattern changed to "
						+ text);				
			} else {	
				if (text.equals(node.getName()))
					return;
				String previousName = node.getName();
				node.setName(text);
				HeadwayLogger.info("Cell in Arch diagram renamed from "
						+ previousName + " to " + text);
			}
			changed = true;
			this.diagram.getModel().markDirty(this);
		}
	}

	/**
	 * What have been changed? Useful with UI checks if necessary
	 */
	public LayeringItem[] getTargets() {
		return new LayeringItem[] { node };
	}
	
	
	
	@Override
	public boolean isDirty() {		
		return changed;
	}
	
	
	final void removeListeners() {
		textField.removeKeyListener(keyListener);
		canvas.removeInputEventListener(inputHandler);
	}
	
}
