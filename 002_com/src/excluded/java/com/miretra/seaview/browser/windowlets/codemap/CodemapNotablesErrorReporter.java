/*
 * On the event dispatch thread, shows an error dialog titled "Notables error" with a fixed message
 * and the stored exception. The dialog is owned by the browser frame that hosts the notables
 * windowlet.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.util.swing.EdtTask;
import com.miretra.widgets.dialogs.MessageDialogs;

class CodemapNotablesErrorReporter extends EdtTask {
   
   final CodemapNotablesRunTask runTask;
   private final Exception x;
   
   CodemapNotablesErrorReporter(CodemapNotablesRunTask runTask,Exception x) {
      this.runTask=runTask;
      this.x=x;
   }
   
   @Override
   protected void execute() {
         MessageDialogs dialogs = new MessageDialogs( 
               "Notables error",
               runTask.notablesWindowlet.host.getBrowser().getFrame() );
         dialogs.showError( "An error occurred during processing", x );
   }
   
}
