package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Inline editor that shows an undecorated dialog with a text field to change either a cell's
 * pattern or its name.
 */
public class CellEditor extends LayerAction {

	private Container2 model;
	private final Container parent;
	private LayerNode cell;
	private Point location;
	private Rectangle bounds;
	private final JDialog dialog= new JDialog();
	private final JTextField textField;
	private PCanvas canvas;
	private boolean patternMode;
	private boolean changed= false;
	
	private KeyListener keyListener= new KeyCloser();	
	private PBasicInputEventHandler inputHandler = new WheelCloser();
	
	
	public CellEditor(Container parent, Container2 model, LayerNode component, Point location, Rectangle bounds, boolean titleOrPattern, PCanvas canvas) {

		this.parent= parent;
		this.canvas = canvas;
		this.model= model;
		this.cell = component;
		this.location = location;
		this.bounds = bounds;
		
		textField = new JTextField();
		
		//then if patternMode; set the text to be pattern
		// if titleMode, set it to be title
		
		if(titleOrPattern) { // value signifies pattern mode
			textField.setText(cell.getPattern().getText());
			patternMode = true;
		}
		else { 
			textField.setText(cell.getName());
			patternMode = false;
		}
		
		textField.addKeyListener(keyListener);
		
		// Losing focus closes the editor without applying the typed text.
		textField.addFocusListener(new FocusAdapter() {	
			@Override
			public void focusLost(FocusEvent fe){
				dialog.dispose();
				closeEditor();
			}			
		});
		
		// Scrolling the canvas closes the editor. closeEditor removes this handler again.
		canvas.addInputEventListener(inputHandler);
				
	}

	@Override
	public boolean isApplicable() {

		return false;
	}


	@Override
	public Container2 getModel() {

		return model;
	}

	@Override
	public void execute() {
		
		dialog.setAlwaysOnTop(true);
		dialog.setSize(150,20);
		dialog.setUndecorated(true);
        dialog.setResizable(false);		
		dialog.add(textField);
		// setBounds after setSize means the size from bounds wins. setLocation then moves the
		// dialog to location while keeping that size.
		dialog.setBounds(bounds);		
		dialog.setLocation(location);
		dialog.setVisible(true);		
	}
	
	private void applyText(String newText) {
		
		// Null or blank text is ignored, so a pattern or name is never cleared through this
		// editor.
		if(newText != null && newText.trim().length() > 0) {
			boolean changedText = false;
			
			if(patternMode) {
				if(!newText.equals(cell.getPattern().getText())) {
					cell.setPatternText(newText);
					changedText = true;
					HeadwayLogger.info("Cell in Arch diagram " + cell.getPattern().getText() + " Pattern changed to " + newText);			
				}				
			}
			else {
				if(!newText.equals(cell.getName())) {
					cell.setName(newText);
					changedText = true;
					HeadwayLogger.info("Cell in Arch diagram renamed from " + cell.getDisplayName() + " to " + newText);
				}
	
			}
	
			// if the title or pattern has actually changed, then notify listeners
			if(changedText) {
				changed = true;
				model.getModel3().notifyEditPerformed(this);
			}
		}		
	}
	
	public Component2[] getCells() {

		return new Component2[] { cell };
	}

	@Override
	public boolean canApply() {

		// True once any edit has been applied, even if later attempts change nothing.
		return changed;
	}

	// listener to check for enter and escape key presses
	//if escape - cleanly discard the edit
	//if enter - apply the edit 
	private class KeyCloser extends KeyAdapter {
		
	      @Override
	      public void keyPressed(KeyEvent e) {
	    	  // Escape discards the typed text; Enter applies it before closing.
	    	  if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	    		  dialog.dispose();
	    		  closeEditor();
	    	  }
	    	  else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
	    		  applyText(textField.getText());
	    		  dialog.dispose();
	    		  closeEditor();
	    	  }
	
	      }
	}	

	/**
	 * Detaches the key and wheel listeners added in the constructor.
	 */
	private void closeEditor() {
		
		// remove key listener which listens for enter/return or escape
		textField.removeKeyListener(keyListener);
		//remove scrollwheel listener from the containing canvas
		
		canvas.removeInputEventListener(inputHandler);
	}
	
	// listener to check for mouse wheel rotation on canvas. 
	// if the scroll wheel is rotated, close the shape editor.
	private class WheelCloser extends PBasicInputEventHandler {
		public void mouseWheelRotated(PInputEvent e) {
			dialog.dispose();
			closeEditor();
		}
	}
}
