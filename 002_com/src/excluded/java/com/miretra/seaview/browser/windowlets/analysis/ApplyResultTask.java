/*
 * A Runnable that submits a finished graph request to the job's controller; ApplyXSConfigJob
 * passes it to EdtUtils.runOnEdt once the metrics are calculated.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.GraphRequest;

class ApplyResultTask implements Runnable {

  final ApplyXSConfigJob job;
  private final GraphRequest browserPage;

  ApplyResultTask(ApplyXSConfigJob job, GraphRequest browserPage) {
    this.job = job;
    this.browserPage = browserPage;
  }

  @Override
  public void run() {
    job.controller.submit(browserPage);
  }

}
