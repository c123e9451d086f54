/*
 * Table column that shows each level's cluster spread as a percentage, with a fixed 40-pixel width
 * and the header C.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.text.NumberFormat;

public class CohesionColumn extends LevelColumn {

  //  needs to be aware of its filter list
  final LevelFilterList filterList;

  public CohesionColumn(LevelFilterList owner) {
    super(owner);
    filterList = owner;
    setHeader("C"); //$NON-NLS-1$
    setMaxWidth(40);
    setWidth(40);
    setRenderer(new com.miretra.widgets.table.NumberFormatRenderer(NumberFormat
        .getPercentInstance()));
  }

  @Override
  public Object getValue(LevelNode candidate) {
    // A level without a breakout shows 0, returned as an Integer rather than a Double; a spread of
    // 0.75 renders as 75%.
    if (candidate.breakout != null)
      return new Double(candidate.breakout.clusterSpread);
    return 0;
  }

  @Override
  public String getToolTip() {
    return "<html><b>Cohesion</b><br>100\u0025 indicates that all nodes are connected,<br> i.e. there are no orphans at the given level"; //$NON-NLS-1$
  }

}
