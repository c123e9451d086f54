/*
 * Button action that, when performed, calls slide on its carousel pane with the fixed step count
 * given at construction; the CommandAction definition is handed to ButtonAction.
 */
package com.miretra.widgets.carousel;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;

public class CarouselStepAction extends ButtonAction {
  
  public final int steps;
  final CarouselPane carousel;
  
  public CarouselStepAction(CarouselPane carousel,CommandAction def,int steps) {
    super(def);
    
    this.carousel = carousel;
    this.steps = steps;
  }
  
  public void performAction(Action source) {
    carousel.slide(steps);
  }

}
