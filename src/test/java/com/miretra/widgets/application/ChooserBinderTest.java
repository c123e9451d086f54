package com.miretra.widgets.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import javax.swing.JFileChooser;
import org.junit.jupiter.api.Test;

/**
 * The factory's chooser is shared: each dialog opened through it leaves one set of binder
 * listeners on it, not one more a use.
 */
class ChooserBinderTest {

  @Test
  void openingTheSharedChooserAgainLeavesOneSetOfListeners() {
    FileChooserFactory factory = new FileChooserFactory();
    factory.createPicker().createChooser();
    JFileChooser chooser = factory.createPicker().createChooser();
    assertEquals(1, Arrays.stream(chooser.getPropertyChangeListeners(JFileChooser.FILE_FILTER_CHANGED_PROPERTY))
        .filter(l -> l instanceof FileFilterChangeListener).count());
    assertEquals(1, Arrays.stream(chooser.getPropertyChangeListeners(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY))
        .filter(l -> l instanceof SelectedFileChangeListener).count());
  }
}
