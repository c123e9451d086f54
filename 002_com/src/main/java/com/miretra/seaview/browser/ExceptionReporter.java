/*
 * Runnable that shows a message and an exception through the status reporter of the owning reload
 * thread's controller.
 */
package com.miretra.seaview.browser;

class ExceptionReporter implements Runnable {
  final ReloadModelThread owner;
  private final String msg;
  private final Exception e;

  ExceptionReporter(ReloadModelThread owner, String msg, Exception e) {
    this.owner = owner;
    this.msg = msg;
    this.e = e;
  }

  @Override
  public void run() {
    owner.controller.getApplication().getStatusReporter().showErrorWithDetail(msg, e);

  }

}
