package com.miretra.widgets.layering.actions;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.NamePattern;
import com.miretra.foundation.layering.operations.CreateCellOp;

public class AddNamedAction extends LayerAction {

  /**
   * At least two entries are required: names[0] builds the label and title, and names[1] is passed
   * to createAction.
   */
  final String[] names;
  final LayeringContext owner;

  
  public AddNamedAction(LayeringContext ownerCanvas_, String[] name_) {
    super( ownerCanvas_,ownerCanvas_.toolbar.createAction( "Add "+name_[0].toLowerCase(), name_[1]) );
    // owner is set right after the superclass constructor, which calls no overridden method that
    // uses it.
    this.owner = ownerCanvas_;
    this.names = name_;
  }



  @Override
  protected LayeringNode createOperation() {
    LayeringCell selectedParent = null;
    CreateCellOp result = null;
    // The new cell goes inside the selection only when exactly one LayeringCell with children is selected;
    // otherwise it goes into the canvas grid.
    List selected =  owner.canvas.getSelectedItems();

    if (selected != null && selected.size()==1 && selected.get(0) instanceof LayeringCell) {
      selectedParent = (LayeringCell)selected.get(0);
      if (selectedParent.hasSubGrid()) {
        result = new  CreateCellOp(selectedParent.getSubGrid());
      }
    }
    
    if (result==null)
      result = new  CreateCellOp(owner.canvas.getDiagram());
    
    
    if (result != null) {
      
      // A cancelled prompt makes this return null, so no operation is created.
      String name = promptName();

      if (name != null) {
        result.setDescription(name);
        
        // Worked example with separator '.' and name "ui": parent "a.b.*" or "a.b?" becomes
        // "a.b.ui.*"; parent "a.b" becomes "a.b.ui.*"; with no parent it is "ui.*".
        StringBuffer pattern = new StringBuffer();
        if (selectedParent !=null && selectedParent.getPattern()!=null) {
          String parentPattern = selectedParent.getPattern().getName();
          if (parentPattern != null && parentPattern.trim().length()>0) {
            // A trailing wildcard is dropped, because the parent pattern is reused as a prefix.
            if (parentPattern.endsWith("*") || parentPattern.endsWith("?"))
              pattern.append(parentPattern.substring(0,parentPattern.length()-1));
            else {
              pattern.append(parentPattern);
              // A separator is added only if missing, so the prefix never holds two separators in
              // a row.
              if (!parentPattern.endsWith(""+owner.canvas.getDiagram().getModel().getSeparator()))
                pattern.append(owner.canvas.getDiagram().getModel().getSeparator());
            }
          }
        }
        pattern.append(name).append(owner.canvas.getDiagram().getModel().getSeparator()).append("*");
        result.setCellName(pattern.toString());
      }
      else
        result = null;
    }
        
    return result;
  }
  
  /**
   * Asks the user for a valid name until one is entered or the dialog is cancelled.
   * @return the entered name, or null if cancelled
   */
  public String promptName(  ) {
    
    // Both dialogs are modal Swing components and must be shown on the event dispatch thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      throw new RuntimeException("Opps, wrong thread");
    }

    Object result = null;
    String title = "Add "+names[0].toLowerCase(); 

    String name = null;
    boolean valid = true;
        
    do {
    
      // The prompt repeats until the name passes NamePattern.isValidName or the user cancels,
      // which gives null.
      result = JOptionPane.showInputDialog(owner.canvas, "Name",title,JOptionPane.INFORMATION_MESSAGE);
      valid = true;
      name = (String)result;
      
      
      // A null result means cancel and skips validation, which ends the loop.
      if (result!=null && !NamePattern.isValidName(name,owner.canvas.getDiagram().getModel().getSeparator())) {
        valid = false;
        JOptionPane.showMessageDialog(owner.canvas,NamePattern.separatorMessage(owner.canvas.getDiagram().getModel().getSeparator()),title,JOptionPane.ERROR_MESSAGE);
      }
      
    } while (result!=null && !valid);
    
    return name;
  }




  @Override
  protected void updateEnabledState( LayeringItem[] items ) {
    // This follows createOperation: with no selection a grid must exist, and a selection must be
    // one LayeringCell with children.
    if (items == null || items.length == 0) 
      setActionEnabled( owner.canvas.getDiagram() != null );
    else {
      if (items.length == 1 && items[0] instanceof LayeringCell && ((LayeringCell)items[0]).hasSubGrid())
        setActionEnabled( true );
      else
        setActionEnabled( false );
    }
  }
}
