/*
 * Keeps at least one of two toggle buttons selected whenever the user clicks them, reports the
 * pair's state as a bit mask, and tells a subclass after each user click or programmatic change.
 */
package com.miretra.widgets.carousel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

public abstract class ToggleButtonPair implements ActionListener {
  
  public static final int FIRST_ONLY = 1;
  public static final int SECOND_ONLY = 2;
  /**
   * BOTH is 3, with both bits set; a mask of 0 means neither button is selected.
   */
  public static final int BOTH = FIRST_ONLY + SECOND_ONLY;
  
  final JToggleButton[] buttons = new JToggleButton[2];

  private boolean updating = false;
  
  public ToggleButtonPair(JToggleButton first,JToggleButton second) {
    buttons[0] = first;
    buttons[1] = second;
    
    first.addActionListener(this);
    second.addActionListener(this);
  } 
  
  /**
   * Called after changes to button selection have been made.
   */
  protected abstract void onSelectionChanged();
  
  public JToggleButton getFirst() {
    return buttons[0];
  }
  
  public JToggleButton getSecond() {
    return buttons[1];
  }
  
  /**
   * The current state of selection, BOTH, FIRST_ONLY or SECOND_ONLY.
   */
  public int getSelectionMask() {
    int mask = 0;
    if(buttons[0].isSelected()) mask += FIRST_ONLY;
    if(buttons[1].isSelected()) mask += SECOND_ONLY;
    return mask;
  } 
  
  public void setSelectionMask(int value) {
    if(value!=getSelectionMask()) {
      // While this flag is set, actionPerformed does nothing, so the setSelected calls below are
      // neither corrected nor reported twice.
      updating = true;
      // Values other than 1, 2 or 3 leave the buttons alone, but they still trigger
      // onSelectionChanged whenever they differ from the current mask.
      if(value==BOTH) {
        buttons[0].setSelected(true);
        buttons[1].setSelected(true);
      }
      else if(value==FIRST_ONLY) {
        buttons[0].setSelected(true);
        buttons[1].setSelected(false);        
      }
      else if(value==SECOND_ONLY) {
        buttons[0].setSelected(false);
        buttons[1].setSelected(true);        
      }
      updating = false;  
      onSelectionChanged();
    }
  }
  
  /**
   * Ensures that one of the two buttons is always selected.
   */
  public void actionPerformed(ActionEvent e) {
    if(!updating) {
      if(e.getSource()==buttons[0]) {
        // If deselecting the first button left nothing selected, the second is selected instead,
        // so the mask goes from 1 to 2 rather than to 0.
        if(!buttons[0].isSelected() && !buttons[1].isSelected()) {
          buttons[1].setSelected(true);
        } 
      } 
      else if(e.getSource()==buttons[1]) {
        if(!buttons[1].isSelected() && !buttons[0].isSelected()) {
          buttons[0].setSelected(true);
        }
      }
      onSelectionChanged();
    }    
  } 

}
