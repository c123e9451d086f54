/*
 * Cancellable task that shows an exception from a GraphQueryTask in a "Notables error" dialog with
 * detail. The dialog is parented to the application frame, reached through the query's windowlet.
 * GraphQueryTask posts it with SwingInvoker so it runs on the event thread.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

class QueryErrorReporter extends CancellableThread {
  
  final GraphQueryTask query;
  final Exception exception;

  QueryErrorReporter(GraphQueryTask query, Exception exception) {
    
    super();
    
    this.query = query;
    this.exception = exception;
    
  }

  /**
   * @see com.miretra.util.thread.CancellableThread#execute()
   */
  @Override
  protected void execute() {
    
    new MessageDialog("Notables error", 
        query.windowlet.browser.getApplication().getFrame()).
            showErrorWithDetail("An error occurred during processing", exception);
    
  }

}
