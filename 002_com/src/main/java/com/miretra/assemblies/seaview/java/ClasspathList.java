/*
 * Classpath editor whose background-work callbacks toggle the owning wizard's button-binder busy
 * state: on at start, and off after an error, a cancel or a finish. The busy flag is set before
 * the superclass start handling and cleared after the superclass end handling. Nothing happens
 * when the dialog has no button binder.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClasspathPanel;
import com.miretra.util.cancel.CancellableThread;

class 
ClasspathList extends ClasspathPanel {
  
  final ClasspathPanel2 owner;

  ClasspathList(ClasspathPanel2 owner) {
    super(true, "project-classpath");
    this.owner = owner;
  }

  @Override
  public void 
  onStart(CancellableThread canc) {
    setBusy(true);
    super.onStart(canc);
  }

  @Override
  public void 
  onError(CancellableThread canc, Throwable err) {
    super.onError(canc, err);
    setBusy(false);
  }

  @Override
  public void 
  onCancelled(CancellableThread canc) {
    super.onCancelled(canc);
    setBusy(false);
  }

  @Override
  public void 
  onFinished(CancellableThread canc) {
    super.onFinished(canc);
    setBusy(false);
  }

  private void 
  setBusy(boolean busy) {
    if (owner.dialog.getButtonBinder() != null) {
      owner.dialog.getButtonBinder().setBusy(busy);
    }
  }
  
}
