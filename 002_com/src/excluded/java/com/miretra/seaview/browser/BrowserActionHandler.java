/*
 * Sends every action it is attached to through the browser's navigator, and leaves each attached
 * action disabled at the time it is bound.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.ActionHandler;
import com.miretra.widgets.action.HandledAction;

import javax.swing.Action;

public class BrowserActionHandler  extends ActionHandler {
   
   public BrowserActionHandler(BrowserController browser) {
      this.browser=browser;         
   }
     

   private final BrowserController browser;

   @Override
   public void attach(HandledAction a) { 
      // The action is disabled before super.attach runs, so it starts off disabled once it is
      // bound.
      a.setEnabled(false); 
      super.attach(a); 
   }
  
  @Override
  public final void execute(Action a) {
     browser.getNavigator().perform(a);     
  }

}
