/*
 * Button action that, when performed, calls flip() on the carousel pane it was built with; the
 * CommandAction definition is handed to ButtonAction.
 */
package com.miretra.widgets.carousel;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;

public class CarouselNextAction extends ButtonAction {

  final CarouselPane carousel;
  
  public CarouselNextAction(CarouselPane carousel,CommandAction def) {
    super(def);
    
    this.carousel = carousel;
  }
  
  public void performAction(Action source) {
    carousel.flip();
  }

}
