/*
 * Runs on the Swing event thread after a repository has opened and reports the result to the
 * opener. With a depot proxy, the depot is looked up by name, and either onDepotOpened or
 * onDepotNotFound is called with it. Without a depot proxy, onDepotOpened receives a null depot.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;

class OpenSuccessTask implements Runnable {

    final Repository repository;
    final RepositoryOpener opener;

    OpenSuccessTask(RepositoryOpener repositoryOpener, Repository repository) {
        this.opener = repositoryOpener;
        this.repository = repository;
    }

    @Override
    public void run() {
        Depot depot = null;

        if (opener.depotProxy != null) {

            depot = repository.findDepotByName(opener.depotProxy.depotName);

            if (depot != null)
                opener.onDepotOpened(repository, depot);
            else
                opener.onDepotNotFound(repository, opener.depotProxy.depotName);
        } else
            opener.onDepotOpened(repository, depot);
    }

}
