package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The activity feed of the repository's pages: every snapshot published to the project of the
 * context (to every project when the page names none), newest first, under an "activity" element.
 */
public class ActivityCollector extends PageCollectorBase {

	@Override
	public void collect(ProjectContext context) {
		Element activity = addElement(context.getElement(), "activity");
		Depot project = context.getDepot(false);
		Repository repository = context.getRepository(true);

		List<DepotEntry> snapshots = new ArrayList<DepotEntry>();
		for (int i = 0; i < repository.getNumDepots(); i++) {
			Depot depot = repository.getDepotAt(i);
			// A null project lists every depot's snapshots; otherwise only the depot that is the
			// same object as the project is listed.
			if (project == null || project == depot)
				for (int j = 0; j < depot.getNumSnapshots(); j++)
					snapshots.add(depot.getSnapshotAt(j));
		}
		// Comparing b against a puts the newest timestamp first. Equal timestamps keep their
		// collected order, since List.sort is stable.
		snapshots.sort((a, b) -> b.getTimestamp().compareTo(a.getTimestamp()));

		for (DepotEntry entry : snapshots) {
			Element e = addElement(activity, "snapshot");
			setAttribute(e, "project", entry.getDepot().getName());
			setAttribute(e, "label", entry.getLabel());
			// The date and time formats are shared with SnapshotCollector, so each use locks the
			// format object itself.
			synchronized (SnapshotCollector.dateFormat) {
				setAttribute(e, "date", SnapshotCollector.dateFormat.format(entry.getTimestamp()));
			}
			synchronized (SnapshotCollector.timeFormat) {
				setAttribute(e, "time", SnapshotCollector.timeFormat.format(entry.getTimestamp()));
			}
		}
	}
}
