package com.miretra.seaview.browser.publish;

/**
 * Lets the cancellation hook be passed around and run later as a plain Runnable.
 */
class OpenCancelledTask implements Runnable {

    final RepositoryOpener opener;

    OpenCancelledTask(RepositoryOpener repositoryOpener) {
        this.opener = repositoryOpener;
    }

    /**
     * Tells the opener that the open was cancelled, through its cancellation hook.
     */
    @Override
    public void run() {

        opener.onOpenCancelled();
    }

}
