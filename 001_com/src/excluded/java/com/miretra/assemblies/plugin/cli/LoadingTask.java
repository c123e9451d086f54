/*
 * Job handed to the XBase builder in VSBuilder.build as its task; execute does no work and returns
 * null.
 */
package com.miretra.assemblies.plugin.cli;

import com.miretra.util.job.Job;

class LoadingTask extends Job {
    final VSBuilder owner;

    LoadingTask(VSBuilder owner, String title, boolean success, boolean failure) {
        super(title, success, failure);
        this.owner = owner;
    }

    @Override
    protected Object execute() {
        return null;
    }
}
