/*
 * Publishes a job into a directory repository in a fixed order: the snapshot, then the
 * architecture, then the actions, each only when its job flag is set. The snapshot step creates
 * the depot if needed and fills in the job's missing label and date. The two later steps need the
 * depot to exist already. They take their file from the job's uploads when there are any,
 * otherwise from the project's own writers.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.fileupload.FileItem;

/**
 * Publish job task for local publishing.
 */
class LocalPublishTask extends PublishTask {
    final PublishJob job;

    public LocalPublishTask(PublishJob job, Repository repository) {
        super(job, repository);
        this.job = job;
    }

    @Override
    public com.miretra.seaview.Snapshot publish() throws Exception {
        com.miretra.seaview.Snapshot ss = null;

        // publish the snapshot
        if (job.isPublishSnapshot())
            ss = publishSnapshot((DirectoryRepository) repository);

        // publish the architecture, if requested
        if (job.isPublishArchitecture()) {
            SnapshotSeries project = repository.findProject(job.depot);
            // Unlike the snapshot step, this step never creates the depot.
            if (project == null)
                throw new IllegalArgumentException("Cannot publish architecture because the depot " + job.depot + " was not found");
            publishArchitecture((DirectoryRepository) repository, project);
        }

        // publish the actions, if requested
        if (job.isPublishActions()) {
            SnapshotSeries project = repository.findProject(job.depot);
            if (project == null)
                throw new IllegalArgumentException("Cannot publish actions because the depot " + job.depot + " was not found");
            publishActions((DirectoryRepository) repository, project);
        }

        return ss;
    }

    protected com.miretra.seaview.Snapshot publishSnapshot(DirectoryRepository hint) throws Exception {
        // publish snapshot

        // if depot not found, create it
        SnapshotSeries project = hint.findProject(job.depot);
        if (project == null)
            project = hint.createProject(job.depot);

        // A missing label and date are written back onto the job, so afterwards the job reports
        // the values actually used.
        if (job.snapshotLabel == null)
            job.snapshotLabel = project.nextVersionLabel();
        if (job.snapshotDate == null)
            job.snapshotDate = new Date();

        // An existing label updates that snapshot under the job's replaceExisting flag instead of
        // adding a second one.
        com.miretra.seaview.Snapshot ss = project.findSnapshotByName(job.snapshotLabel);
        if (ss == null)
            ss = hint.addSnapshot(project, job.snapshotLabel, job.snapshotDate);
        else
            ss = hint.updateSnapshot(ss, job.replaceExisting);

        return writeSnapshot(hint, ss,
                new ArrayList());
    }

    protected void publishArchitecture(DirectoryRepository hint,
                                       SnapshotSeries project) throws Exception {
        // When uploads are present the writer is never used, even if no upload matches; in that
        // case nothing is written.
        if (job.uploadedFiles != null) {
            File projectDir = hint.getProjectDirectory(project);
            for (int i = 0; i < job.uploadedFiles.size(); i++) {
                FileItem fileItem = (FileItem) job.uploadedFiles.get(i);
                // Wrapping the name in a File and taking getName drops any directory part of the
                // client-supplied name before the prefix test.
                File uploaded = new File(fileItem.getName());
                if (uploaded.getName().startsWith(SnapshotSeries.archFileName)) {
                    // The match is saved under the fixed architecture file name whatever its
                    // uploaded name, and break keeps only the first match.
                    fileItem.write(new File(projectDir, SnapshotSeries.archFileName));
                    break;
                }
            }
        } else {
            writeArchitecture(project.openArchWriter());
        }
    }

    protected void publishActions(DirectoryRepository hint,
                                  SnapshotSeries project) throws Exception {
        // Same rules as publishArchitecture, keyed on the actions file name.
        if (job.uploadedFiles != null) {
            File projectDir = hint.getProjectDirectory(project);
            for (int i = 0; i < job.uploadedFiles.size(); i++) {
                FileItem fileItem = (FileItem) job.uploadedFiles.get(i);
                File uploaded = new File(fileItem.getName());
                if (uploaded.getName().startsWith(SnapshotSeries.actionsFileName)) {
                    fileItem.write(new File(projectDir, SnapshotSeries.actionsFileName));
                    break;
                }
            }
        } else
            writeActions(project.openActionsWriter());
    }
}
