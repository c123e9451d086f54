/*
 * Builds the page context for the summary report and then renders it. execute fills a PageContext
 * from the browser with the language, the module-icon flag, the model registry, the hierarchy and
 * the project. It also adds the XS threshold metric unless that item is excluded, plus a layering
 * runtime and a proxy. The context is then installed on the report, the busy flag is cleared, and
 * ApplySummaryTask runs in this same thread to transform and display the result.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.xml.XmlContext;

class GenerateReportTask extends CancellableThread {

  final HierarchyModel model;
  final SummaryWindowlet windowlet;

  GenerateReportTask(SummaryWindowlet i, HierarchyModel model) {
    this.windowlet = i;
    this.model = model;
  }

  @Override
  public void execute() {
    try {
      PageContext ctx = windowlet.report.createContext(windowlet.browser.getApplication(),
          System.out, true);
      // Also stored on the windowlet, recording the module-icon setting that the report was built
      // with.
      windowlet.lastMetricsState = windowlet.browser.getWorkspace().getLanguage()
          .useModuleIcon();
      ctx.put("use-module-icon",
          Boolean.valueOf(windowlet.lastMetricsState));
      ctx.setLanguage(windowlet.browser.getWorkspace().getLanguage());

      ctx.setProvider((ModelRegistry) windowlet.browser.getProject());
      ctx.setHv(model);
      ctx.setProject(model.project);

      // add metric as user-object
      if (!windowlet.excludeXsItem.getState().isSelected()) {
        putUserObject(ctx, "xs-threshold-metric");
      }

      // add layering-runtime as user-object
      LSRuntime r = windowlet.browser.getLayeringManager2().getRuntime();
      // When no layering runtime is available, an empty one is built so the context always has a
      // runtime.
      if (r == null) {
        r = new LSRuntime(new LayeringModel('!'), false);
      }

      ctx.setLayeringRuntime(r);
      ctx.setProxy(windowlet.browser.getProxyFactory().getProxy());
      windowlet.report.setContext(ctx);

      windowlet.panel.setBusy(false);

      new ApplySummaryTask(windowlet, ctx).run();

    }
    catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      windowlet.panel.stopProgress();
      windowlet.panel.setBusy(false);
    }
  }

  private void putUserObject(XmlContext ctx, String key) {
    Object o = windowlet.browser.getApplication().getUserObject(key);
    // A missing object is only logged; the null is still put under the key.
    if (o == null) {
      HeadwayLogger
          .info("Unexpected state: " + key + " is not set as a user object");
    }
    ctx.put(key, o);
  }

}
