package com.brivimex.api.handlers.repository;

import com.brivimex.api.commands.repository.ImportRepositoryCommand;
import com.brivimex.api.model.ModelViewProvider;
import com.brivimex.api.responders.IResponse;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;

/**
 * Copies the chosen projects and snapshots of the source repository into the target repository,
 * which is made (with the source's xs-configuration) when its folder holds none. A project the
 * target lacks is added with the files of its folder; a snapshot whose label the target project
 * has already is skipped, and one whose time it has is copied a minute later.
 */
public class ImportRepositoryHandler {

    public void handle(ModelViewProvider provider, ImportRepositoryCommand command, IResponse response) {
        if (command.getTargetRepository() == null)
            throw new IllegalArgumentException("The target repository (-target) is mandatory.");
        FileRepository source = GetProjectsHandler.openRepository(command.getSourceRepository());

        File targetDir = new File(command.getTargetRepository());
        FileRepository target;
        if (FileRepository.isRepositoryDirectory(targetDir)) {
            // An existing target is opened with the source's language pack; a new one gets the
            // located pack.
            target = new FileRepository(source.getLangPack(), targetDir);
        } else {
            // The clone is used because a JDOM element can have only one parent. A source without
            // xs-configuration gives the new target an empty one.
            Element xs = source.asDocument().getRootElement().getChild("xs-configuration");
            target = FileRepository.createRepository(LanguagePackLocator.getLanguagePack(), targetDir,
                    xs != null ? xs.clone() : new Element("xs-configuration"));
        }

        int projects = 0;
        int snapshots = 0;
        try {
            for (Depot from : GetProjectsHandler.getProjects(source, command.getProjectFilter())) {
                Depot to = target.findDepotByName(from.getName());
                // Only a project new to the target gets the project folder's files, without
                // sub-folders; an existing project keeps its own.
                if (to == null) {
                    to = target.createDepot(from.getName());
                    copyFiles(source.getDepotDirectory(from), target.getDepotDirectory(to), false);
                    projects++;
                }
                // oldest first, so a snapshot whose date moves on stays after the ones before it
                List<DepotEntry> fromSnapshots = GetProjectsHandler.getSnapshots(from, command.getSnapshotFilter());
                Collections.reverse(fromSnapshots);
                for (DepotEntry snapshot : fromSnapshots) {
                    // A snapshot whose label the target has is counted neither as imported nor as
                    // failed.
                    if (to.findSnapshotByLabel(snapshot.getLabel()) != null) {
                        HeadwayLogger.info("Skipped " + from.getName() + "/" + snapshot.getLabel() + ": the target has it");
                        continue;
                    }
                    // a taken date moves on a minute, as the publish's does
                    Date date = snapshot.getTimestamp();
                    // If 10:00 and 10:01 are taken, a snapshot stamped 10:00 is stored at 10:02.
                    while (to.findSnapshotByDate(date) != null)
                        date = new Date(date.getTime() + 60 * 1000);
                    DepotEntry copy = target.createSnapshot(to, snapshot.getLabel(), date);
                    target.updateSnapshotAttributes(copy, !snapshot.isDetail(), snapshot.getSize());
                    copy.setComment(snapshot.getComment());
                    // Deep copy; files the target folder already has are kept as they are.
                    copyFiles(source.getSnapshotDirectory(snapshot), target.getSnapshotDirectory(copy), true);
                    snapshots++;
                    response.add("imported", from.getName() + "/" + snapshot.getLabel());
                }
            }
        } catch (IOException ex) {
            // Reported and then thrown, so the counts are not added and send is not reached.
            response.error("Importing the repository failed: " + ex.getMessage());
            throw new IllegalStateException("Importing the repository failed: " + ex.getMessage(), ex);
        } finally {
            // Runs on failure too, so projects and snapshots created before an IOException stay
            // recorded in the target.
            target.saveRepositoryFile();
        }
        // Counts only projects created in the target, not the existing ones that received
        // snapshots.
        response.add("projects", projects);
        response.add("snapshots", snapshots);
        response.send();
    }

    /**
     * Copies the files of a folder (with its sub-folders when deep) into another, keeping the
     * files the target has.
     */
    static void copyFiles(File from, File to, boolean deep) throws IOException {
        File[] files = from.listFiles();
        // listFiles gives null when the folder does not exist or cannot be read; nothing is copied
        // then and no error is raised.
        if (files == null)
            return;
        for (File file : files) {
            File dest = new File(to, file.getName());
            if (file.isDirectory()) {
                if (deep) {
                    // An existing folder is reused; mkdirs is only asked for a missing one.
                    if (!dest.isDirectory() && !dest.mkdirs())
                        throw new IOException("Cannot create " + dest);
                    copyFiles(file, dest, true);
                }
            } else if (!dest.exists()) {
                // COPY_ATTRIBUTES keeps the file's last-modified time, among others.
                Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
