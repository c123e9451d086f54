package com.miretra.widgets.table;

/**
 * A row that holds only a message, shown in place of data rows (for instance while there is
 * nothing to list). SortableTableModel shows it in the first column and counts it as no data.
 */
public class MessageRow {

  private final String message;

  public MessageRow(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    // A table cell shows this row by its message.
    return message;
  }
}
