/*
 * Job that performs the actual repository open for a RepositoryOpener and returns the opened
 * repository. It reports one task around the open, using the opener's description as the text.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Repository;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

class RepositoryOpenTask extends Job {

    final RepositoryOpener opener;

    RepositoryOpenTask(RepositoryOpener owner) {
        super(owner.describeOpening(), true, false);
        this.opener = owner;
    }

    @Override
    protected Object execute() {
        Task event = new Task(this, opener.describeOpening());
        onTaskStart(event);

        Repository repository = opener.repositoryProxy.open(opener.controller.getSettings().getLanguagePack());

        // This check comes after the open returns and before the task end is reported.
        checkInterrupted();
        onTaskEnd(event);

        return repository;
    }

}
