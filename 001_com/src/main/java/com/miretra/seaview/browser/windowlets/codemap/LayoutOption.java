package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.RestructureAction;

/**
 * Holds the data for one layout choice on the layout page: its text, the restructuring action to
 * add, where null adds none, and whether tidy may be combined with it.
 */
final class LayoutOption {

  public LayoutOption(CodemapLayoutPage page, String title, String description, RestructureAction layout, boolean tidyEnabled) {
    this.page = page;
    this.title = title;
    this.description = description;
    this.layout = layout;
    this.tidyEnabled = tidyEnabled;
  }

  String title, description;
  RestructureAction layout;
  boolean tidyEnabled;
  
  final CodemapLayoutPage page;
  
}
