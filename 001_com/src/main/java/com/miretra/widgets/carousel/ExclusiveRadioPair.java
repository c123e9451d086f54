package com.miretra.widgets.carousel;

import com.miretra.widgets.FlatToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Simple class to treat 2 {@link FlatToggleButton}s as
 * a radio button pair.</p>
 * <p>At least one of the two stays selected: when the only
 * selected button is deselected, the other one gets selected.</p>
 * <p>On top of this, the combination can be 
 * {@link #setSelectedMask(int) programmatically set}
 * (both selected, first only, second only), and the abstract
 * onChange() method is called on every change of the state of
 * the buttons.</p>
 * 
 *
 */
public abstract class ExclusiveRadioPair implements ActionListener {
  
  /**
   * Index 0 is bit value 1 and index 1 is bit value 2 of the mask, so both selected gives 3.
   */
  final FlatToggleButton[] buttons = new FlatToggleButton[2];
  private boolean updating = false;
  
  /**
   * Constructor
   * 
   * @param b1 A toggle button which will exclusively select with b2
   * @param b2 The other toggle button which will exclusively select with b1
   */
  public ExclusiveRadioPair(FlatToggleButton b1, FlatToggleButton b2) {
    buttons[0] = b1;
    buttons[1] = b2;
    b1.addActionListener(this);
    b2.addActionListener(this);
  }
  
  /** @return 0 if both are deselected, 1 if only button[0] is selected, 2 if only button[1] is, 3 if both */
  public int getSelectedMask() {
    int mask =0;
    
    if(buttons[0].isSelected()) mask++;
    if(buttons[1].isSelected()) mask+=2;
    
    return mask;
  }
  
  /**
   * sets the selected status of both buttons.
   * 
   * @param mask 1 if only button[0] should be selected, 2 if only button[1], 3 if both;
   * any other value leaves the buttons as they are
   */
  public void setSelectedMask(int mask) {
    if(mask!=getSelectedMask()) { // only if there will be change
      // While set, actionPerformed neither re-selects the other button nor calls onChange, so
      // onChange runs exactly once below.
      updating = true; // to stop triggering each other
      
      // A mask of 0 or outside 1..3 changes no button, yet onChange still runs when it differs
      // from the current mask.
      if(mask==3) {
        buttons[0].setSelected(true);
        buttons[1].setSelected(true);
      } else {
        if(mask==1) {
          buttons[0].setSelected(true);
          buttons[1].setSelected(false);
        } else {
          if(mask==2) {
            buttons[0].setSelected(false);
            buttons[1].setSelected(true);
          }
        }
      }
      
      updating = false;
      onChange();
    }
  }
  
  /**
   * Overridable method that will be called for every change in the state of the buttons.
   * You can adjust such decoration etc, like, say, a label that depends on this, etc.
   */
  protected abstract void onChange();

  /**
   * From {@link ActionListener}
   */
  public void actionPerformed(ActionEvent e) {
    if(!updating) {
      // Only the button that was just turned off can select the other, so clicking never leaves
      // both off. onChange runs on every click, even if nothing else changed.
      if(e.getSource()==buttons[0] && !buttons[0].isSelected() && !buttons[1].isSelected()) {
        buttons[1].setSelected(true);
      } else {
        if(e.getSource()==buttons[1] && !buttons[1].isSelected() && !buttons[0].isSelected()) buttons[0].setSelected(true);
      }
      
      onChange(); // retrigger
    }
  }
}
