/*
 * Publishes a job into a repository on local disk. publish runs the selected steps in a fixed
 * order: first the snapshot, which may create the target depot, then architecture diagrams, spec
 * and actions, each of which needs the depot to exist. In those three steps, uploaded files in the
 * job are copied, when present, into the depot directory under a fixed file name. Otherwise the
 * content is generated into the depot's write stream by the inherited writers.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.Repository;

import java.io.File;
import java.util.Date;

import org.apache.commons.fileupload.FileItem;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Publishes to local disk
 */
class LocalPublishTask extends Publisher {

	final PublishJob job;

	public LocalPublishTask(PublishJob job, Repository targetRepository) {
		super(job, targetRepository);
		this.job = job;
	}

	@Override
	public DepotEntry publish() throws Exception {
		DepotEntry depotEntry = null;
		if (job.isPublishSnapshot()) {
			depotEntry = publishSnapshotTo((FileRepository) repository);
		}
		if (job.isPublishArchitecture()) {
			// The depot is looked up again here, so a depot that the snapshot step just created is
			// found.
			Depot depot = repository.findDepotByName(job.targetDepot);
			if (depot == null) {
				throw new IllegalArgumentException(
						"Cannot publish architecture because the depot "
								+ job.targetDepot + " was not found");
			} else {
				writeDiagrams((FileRepository) repository, depot);
			}
		}
		if (job.isPublishSpec()) {
			Depot depot = repository.findDepotByName(job.targetDepot);
			if (depot == null) {
				throw new IllegalArgumentException(
						"Cannot publish spec because the depot "
								+ job.targetDepot + " was not found");
			} else {
				writeSpec((FileRepository) repository, depot);
			}
		}
		if (job.isPublishActions()) {
			Depot depot = repository.findDepotByName(job.targetDepot);
			if (depot == null) {
				throw new IllegalArgumentException(
						"Cannot publish actions because the depot "
								+ job.targetDepot + " was not found");
			} else {
				writeActions((FileRepository) repository, depot);
			}
		}
		return depotEntry;
	}

	protected DepotEntry publishSnapshotTo(FileRepository targetRepository) throws Exception {

		Depot depot = targetRepository.findDepotByName(job.targetDepot);
		if (depot == null) {
			// create
			depot = targetRepository.createDepot(job.targetDepot);
		}

		// A missing label or date is filled into the job itself, so the caller can read the values
		// used after the publish.
		if (job.targetLabel == null) {
			job.targetLabel = depot.suggestLabel();
		}
		if (job.targetDate == null) {
			job.targetDate = new Date();
		}

		// If a snapshot with the same label already exists, it is replaced, with the job's
		// overwriteSnapshot flag passed along, instead of a second one being added.
		DepotEntry depotEntry = depot.findSnapshotByLabel(job.targetLabel);
		if (depotEntry == null) {
			depotEntry = targetRepository.createSnapshot(depot,
					job.targetLabel, job.targetDate);
		} else {
			depotEntry = targetRepository.replaceSnapshot(depotEntry,
					job.overwriteSnapshot);
		}

		// The comment goes into the entry's element, which the publish saves with the repository
		// file.
		if (job.comment != null) {
			depotEntry.setComment(job.comment);
		}

		// The snapshot content is written by the inherited publishSnapshot, which starts from an
		// empty multipart builder.
		return publishSnapshot(targetRepository, depotEntry,
				MultipartEntityBuilder.create());
	}

	/**
	 * Only the first upload whose base name starts with the diagrams file name is written. If none
	 * matches, nothing is written and no error is raised; writeSpec and writeActions follow the
	 * same rule.
	 */
	protected void writeDiagrams(FileRepository targetRepository, Depot depot) throws Exception {
		if (job.files != null) {
			File depotDir = targetRepository.getDepotDirectory(depot);

			for (int t = 0; t < job.files.size(); t++) {
				FileItem f_item = (FileItem) job.files.get(t);
				// Wrapping the client's file name in a File and taking getName drops any leading
				// directories before the prefix test.
				File f_local = new File(f_item.getName());
				if (f_local.getName().startsWith(Depot.diagramsFileName)) {
					f_item.write(new File(depotDir,
							Depot.diagramsFileName));
					return;
				}
			}
		} else {
			writeArchitecture(depot.getDiagramsWriteStream());
		}
	}

	protected void writeSpec(FileRepository targetRepository, Depot depot) throws Exception {
		if (job.files != null) {
			File depotDir = targetRepository.getDepotDirectory(depot);

			for (int t = 0; t < job.files.size(); t++) {
				FileItem f_item = (FileItem) job.files.get(t);
				File f_local = new File(f_item.getName());
				if (f_local.getName().startsWith(Depot.specFileName)) {
					f_item.write(new File(depotDir, Depot.specFileName));
					return;
				}
			}
		} else {
			writeSpec(depot.getSpecWriteStream());
		}
	}
	
	protected void writeActions(FileRepository targetRepository, Depot depot) throws Exception {
		if (job.files != null) {
			File depotDir = targetRepository.getDepotDirectory(depot);

			for (int t = 0; t < job.files.size(); t++) {
				FileItem f_item = (FileItem) job.files.get(t);
				File f_local = new File(f_item.getName());
				if (f_local.getName().startsWith(Depot.actionsFileName)) {
					File actionsFile = new File(depotDir, Depot.actionsFileName);
					// Unlike the diagrams and spec copies, a failed actions copy is only logged as
					// a warning and swallowed, so the publish still returns normally.
					try {
						f_item.write(actionsFile);
					} catch (Exception e) {
						HeadwayLogger.warning("Could not write actions (992): " +
							e.getMessage());
					}
					return;
				}
			}
		} else {
			writeActions(depot.getActionsWriteStream());
		}
	}

}
