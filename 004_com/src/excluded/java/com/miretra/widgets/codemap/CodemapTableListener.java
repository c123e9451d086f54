/*
 * Receives events from the codemap tables: new build results, single and double clicks on a row's
 * issue, and fetch requests with flags for each kind of analysis.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

public interface CodemapTableListener {
  
  public void updateData(BuildResult result);
  public void tableRowDoubleClick(BuildIssue updatedSelectedIssue);
  public void tableRowSingleClick(BuildIssue updatedSelectedIssue);
  public void fetchBuildResult(boolean fetchIncludeAnalysis, boolean isFetchTangles,
      boolean isFetchFat, boolean isFetchMissingTests, boolean isFetchActions);

}
