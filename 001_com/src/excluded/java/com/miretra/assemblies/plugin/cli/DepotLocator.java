/*
 * Looks up the repository, the project depot, a snapshot and the diagrams named by a VSSettings,
 * and throws when the project or snapshot is absent. Every lookup walks the whole chain again:
 * findSnapshot and getDiagramsElement call findDepot, which calls openRepository, which takes the
 * proxy from the settings and opens it, so nothing is reused between calls. Each step stores its
 * result in a field, and VSBuilder reads depot and snapshot straight from those fields.
 */
package com.miretra.assemblies.plugin.cli;

import com.miretra.assemblies.seaview.cli.NLanguagePack;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;

import org.jdom2.Element;

class DepotLocator {
    DepotEntry snapshot;

    private RepositoryProxy repositoryProxy;

    private Repository repository;

    private Element diagramsElement;

    Depot depot;

    final VSBuilder builder;

    public Element getDiagramsElement(VSSettings settings) throws Exception {
        this.diagramsElement = findDepot(settings).getDiagramsAsElement();
        return this.diagramsElement;
    }

    public DepotEntry findSnapshot(VSSettings settings) throws Exception {
        this.snapshot = findDepot(settings).findSnapshotByLabel(settings.getSnapshot());
        if (null == this.snapshot)
            throw new Exception("snapshot: " + settings.getSnapshot() + " not found in project: " + settings.getProject());
        return this.snapshot;
    }

    public Depot findDepot(VSSettings settings) throws Exception {
        this.depot = openRepository(settings).findDepotByName(settings.getProject());
        if (null == this.depot)
            throw new Exception("project: " + settings.getProject() + " not found");
        return this.depot;
    }

    public RepositoryProxy getRepositoryProxy(VSSettings settings) {
        this.repositoryProxy = settings.getRepositoryProxy();
        return this.repositoryProxy;
    }

    public Repository openRepository(VSSettings settings) {
        this.repository = getRepositoryProxy(settings).open(new NLanguagePack());
        return this.repository;
    }

    public DepotLocator(VSBuilder builder) {
        this.builder = builder;
        reset();
    }

    /**
     * Clears only the proxy, repository and diagrams fields; depot and snapshot keep their last
     * values until the next lookup overwrites them.
     */
    public void reset() {
        this.repositoryProxy = null;
        this.repository = null;
        this.diagramsElement = null;
    }
}
