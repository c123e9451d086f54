/*
 * A background job that applies one layering edit to the runtime captured when the edit arrived. A
 * non-null message from applyUpdate is shown as a warning on the event thread. The edit itself is
 * returned as the job's result.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.util.job.Job;
import com.miretra.widgets.SwingInvoker;

public class LayeringUpdateJob extends Job {

   public final LayeringRuntime runtime;

   public final LayeringNode edit;

   final LayeringManager manager;

   LayeringUpdateJob(LayeringManager manager, LayeringNode edit, LayeringRuntime runtime) {

      super("Update model", false, false);

      this.manager = manager;

      this.runtime = runtime;
      this.edit = edit;

   }

   @Override
   protected Object execute() {

      String x = runtime.applyUpdate(this, edit);

      if (x != null) {
         SwingInvoker.invokeOnEdt(new LayeringProblemNotice(this, x));
      }

      return edit;

   }

}
