/*
 * Runnable posted to the Swing event thread that passes the opener's repository proxy and the
 * caught error to onOpenFailed.
 */
package com.miretra.seaview.browser.publish;

class OpenFailureTask implements Runnable {

    final Exception error;
    final RepositoryOpener opener;

    OpenFailureTask(RepositoryOpener repositoryOpener, Exception error) {

        this.opener = repositoryOpener;
        this.error = error;
    }

    @Override
    public void run() {

        opener.onOpenFailed(opener.repositoryProxy, error);
    }

}
