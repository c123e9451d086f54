package com.miretra.assemblies.build;

import com.miretra.comms.BuildResult;

class ProgressListener extends com.miretra.util.progress.ProgressAdapter {

	final BuildIssueThread owner;

	ProgressListener(BuildIssueThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgress(com.miretra.util.progress.ProgressEvent e) {

		// startBuild puts the entry before parsing begins. If it has been removed since, this
		// throws NullPointerException.
		BuildResult result = (BuildResult) owner.results.get(owner.resultId);

		// parsing advances the progress by one step per event, up to 40%
		if (result.getPercentDone() < 40) result.setPercentDone(result.getPercentDone() + 1);

	}
}
