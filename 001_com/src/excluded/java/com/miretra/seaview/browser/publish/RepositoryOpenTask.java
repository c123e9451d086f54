package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Repository;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobEvent;

class RepositoryOpenTask extends Job {

    final RepositoryOpener opener;

    RepositoryOpenTask(RepositoryOpener owner) {
        super(owner.describeOpening(), true, false);
        this.opener = owner;
    }

    @Override
    protected Object compute() {
        JobEvent event = new JobEvent(this, opener.describeOpening());
        fireStart(event);

        // Blocking open on the job's thread, using the current language pack.
        Repository repository = opener.repositoryProxy.open(opener.controller.getSettings().getLanguagePack());

        // Cancellation is checked only after open returns, and before finish is fired.
        checkInterrupted();
        fireFinish(event);

        return repository;
    }

}
