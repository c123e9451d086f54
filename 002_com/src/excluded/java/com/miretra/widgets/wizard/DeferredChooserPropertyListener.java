/*
 * Re-runs the deferred panel's refresh() on every property change of its chooser, so the page's
 * state follows each change in the chooser.
 */
package com.miretra.widgets.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DeferredChooserPropertyListener implements PropertyChangeListener {

 final DeferredFileChooserPanel owner;

 DeferredChooserPropertyListener(DeferredFileChooserPanel owner) {
   this.owner = owner;
 }

 @Override
 public void propertyChange(PropertyChangeEvent evt) {
   owner.refresh();
 }
 
}
