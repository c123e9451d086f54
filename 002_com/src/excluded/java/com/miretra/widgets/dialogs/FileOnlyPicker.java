/*
 * A picker whose allowsDirectories answer is always false.
 */
package com.miretra.widgets.dialogs;

public class FileOnlyPicker extends AbstractFilePicker {
  
  public boolean allowsDirectories() {
    return false;
  }
  
}
