package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.GetMeasureNodesCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Lists the top-level nodes of a snapshot's structure (the children of its default view's root),
 * each with the number of its children. Without a project all projects are listed; without a
 * snapshot, each project's latest.
 */
public class GetMeasureNodesHandler {

    public void handle(ModelViewProvider provider, GetMeasureNodesCommand command, IResponse response) {
        for (DepotEntry snapshot : chooseSnapshots(command.getRepository(), command.getProject(), command.getSnapshot())) {
            HierarchyModel view = loadRootView(snapshot);
            String prefix = snapshot.getDepot().getName() + "/" + snapshot.getLabel() + ": ";
            for (HiNode node : view.getRoot().getChildNodes()) {
                response.add("node", prefix + node.getName(true) + " (" + node.getChildCount() + ")");
            }
        }
        response.send();
    }

    /** The named snapshot of the named project, or the latest of each project when not named */
    static List<DepotEntry> chooseSnapshots(String repositoryPath, String project, String snapshot) {
        // Throws before anything is listed when the path is empty or the folder holds no
        // repository.xml.
        FileRepository repository = GetProjectsHandler.openRepository(repositoryPath);
        List<DepotEntry> chosen = new ArrayList<DepotEntry>();
        for (Depot depot : GetProjectsHandler.getProjects(repository, project)) {
            // A project without the named snapshot is left out; it does not fail the listing.
            if (snapshot != null) {
                DepotEntry entry = depot.findSnapshotByLabel(snapshot);
                if (entry != null)
                    chosen.add(entry);
            } else if (depot.getNumSnapshots() > 0) {
                chosen.add(depot.getLatestSnapshot());
            }
        }
        return chosen;
    }

    /** The holder's default view, built (with its model) when it has not been built yet */
    @SneakyThrows
    public static HierarchyModel loadRootView(ModelHolder holder) {
        HierarchyModel view = holder.getRootView();
        if (view == null) {
            ModelProvider provider = holder.getLanguagePack().getDefaultView();
            // Loading the model can throw a checked exception; @SneakyThrows lets it reach the
            // caller undeclared.
            view = RestructureViews.createView((XBaseModel) new LoadModelTask(holder).run(), provider, holder.getSettings());
            // Keeps the built view on the holder under the default definition it was made by.
            holder.putView(provider, view);
        }
        return view;
    }
}
