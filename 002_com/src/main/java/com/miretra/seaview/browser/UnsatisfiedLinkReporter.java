/*
 * Runnable that reports a native link error through the status reporter of the owning reload
 * thread's controller, using the error's own message as the text.
 */
package com.miretra.seaview.browser;

class UnsatisfiedLinkReporter implements Runnable {
  final ReloadModelThread owner;
  private final UnsatisfiedLinkError err;

  UnsatisfiedLinkReporter(ReloadModelThread owner, UnsatisfiedLinkError err) {
    this.owner = owner;
    this.err = err;
  }

  @Override
  public void run() {
    owner.controller.getApplication().getStatusReporter().showErrorWithDetail(err.getMessage(), err);

  }

}
