package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.GetProjectsCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the projects of a repository (folder with a repository.xml) that match the project filter,
 * each with its snapshots that match the snapshot filter. A filter is a name in which '*' stands
 * for any text; no filter matches every name.
 */
public class GetProjectsHandler {

    public void handle(ModelViewProvider provider, GetProjectsCommand command, IResponse response) {
        // Checked before the repository is opened, so a refused request writes nothing.
        if (command.getSnapshotFilter() != null && command.getProjectFilter() == null)
            throw new IllegalArgumentException("A snapshot filter (-snapshotFilter) needs a project filter (-projectFilter).");

        FileRepository repository = openRepository(command.getRepository());
        for (Depot depot : getProjects(repository, command.getProjectFilter())) {
            response.add("project", depot.getName());
            for (DepotEntry snapshot : getSnapshots(depot, command.getSnapshotFilter())) {
                response.add("snapshot", depot.getName() + "/" + snapshot.getLabel());
            }
        }
        response.send();
    }

    /** Opens the repository in the folder; it must hold a repository.xml */
    public static FileRepository openRepository(String path) {
        if (path == null || path.length() == 0)
            throw new IllegalArgumentException("The repository (-repository) is mandatory.");
        File dir = new File(path);
        if (!FileRepository.isRepositoryDirectory(dir))
            throw new IllegalArgumentException(dir.getAbsolutePath() + " is not a repository (no repository.xml).");
        // The language pack comes from LanguagePackLocator, not from anything in the folder.
        return new FileRepository(LanguagePackLocator.getLanguagePack(), dir);
    }

    /** @return the projects whose names match the filter, in the repository's order */
    public static List<Depot> getProjects(FileRepository repository, String projectFilter) {
        List<Depot> projects = new ArrayList<Depot>();
        // Projects keep the repository's index order.
        for (int i = 0; i < repository.getNumDepots(); i++) {
            Depot depot = repository.getDepotAt(i);
            if (matches(projectFilter, depot.getName()))
                projects.add(depot);
        }
        return projects;
    }

    /** @return the snapshots of the project whose labels match the filter */
    public static List<DepotEntry> getSnapshots(Depot depot, String snapshotFilter) {
        List<DepotEntry> snapshots = new ArrayList<DepotEntry>();
        for (int i = 0; i < depot.getNumSnapshots(); i++) {
            DepotEntry snapshot = depot.getSnapshotAt(i);
            if (matches(snapshotFilter, snapshot.getLabel()))
                snapshots.add(snapshot);
        }
        return snapshots;
    }

    /** Whether the name matches the filter: null matches all, '*' stands for any text */
    public static boolean matches(String filter, String name) {
        // A null filter and an empty filter both match every name, a null name included.
        if (filter == null || filter.length() == 0)
            return true;
        if (name == null)
            return false;
        StringBuilder regex = new StringBuilder();
        // Limit -1 keeps trailing empty parts: "a*" splits to ["a", ""] and becomes \Qa\E.*\Q\E.
        // Without it the trailing star would be lost, and "a*" would match only "a".
        String[] parts = filter.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                regex.append(".*");
            // Quoted so that other regex characters, such as '.', match themselves.
            regex.append(Pattern.quote(parts[i]));
        }
        // The whole name must match: "core" matches "co*" but not "o*".
        return Pattern.matches(regex.toString(), name);
    }
}
