/*
 * Calls refresh() on the FileChooserPanel each time any property of its chooser changes, so the
 * page's state follows the chooser.
 */
package com.miretra.widgets.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FileChooserPropertyListener implements PropertyChangeListener {

 final FileChooserPanel owner;

 FileChooserPropertyListener(FileChooserPanel owner) {
   this.owner = owner;
 }

 @Override
 public void propertyChange(PropertyChangeEvent evt) {
   owner.refresh();
 }
 
}
