package com.miretra.seaview.browser.common.table;

import com.miretra.widgets.CellFormatter;

/**
 * A node column under a title of its own (for example "Top tangles and fat"); the formatter gives
 * the text and icon of each row's node.
 */
public class NodeNameColumn extends NodeColumn {

  public NodeNameColumn(String title, CellFormatter formatter) {
    super(formatter);
    // Runs after super, replacing the "Item" title the parent constructor set.
    setTitle(title);
  }

}
