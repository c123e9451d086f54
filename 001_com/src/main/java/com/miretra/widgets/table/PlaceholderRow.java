package com.miretra.widgets.table;

/**
 * A row that stands in a table that has no rows to show; a DataTable reports it as no row
 * object.
 */
public final class PlaceholderRow {

  private PlaceholderRow() {
  }

  public static PlaceholderRow create() {
    return new PlaceholderRow();
  }

  /** Shown as an empty row. */
  @Override
  public String toString() {
    return "";
  }
}
