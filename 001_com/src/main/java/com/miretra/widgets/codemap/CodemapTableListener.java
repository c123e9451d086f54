/*
 * Callbacks the table widgets hand to their refresh listeners: data updates, row single and double
 * clicks, issue fetches and refresh-button enablement.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssues;
import com.miretra.foundation.codemap.data.BuildResult;

public interface CodemapTableListener {
	public void updateData(BuildIssues data, boolean isFirstRefresh);
	public void updateData(BuildResult result);
	public void tableRowDoubleClick (Object item);
	public void tableRowSingleClick (Object item);
	public void fetchBuildIssues ();
	public void setRefreshEnabled(boolean value);
}
