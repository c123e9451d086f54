package com.miretra.widgets.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/**
 * Copying a table formats each cell from its own value, whatever cell the renderer painted last.
 */
class TextCellRendererTest {

  @Test
  void formatGivesTheTextOfThePassedValue() {
    TextCellRenderer renderer = new TextCellRenderer();
    renderer.getTableCellRendererComponent(new JTable(), "1.2", false, false, 0, 0);
    assertEquals("2.0", renderer.format("2.0"));
  }
}
