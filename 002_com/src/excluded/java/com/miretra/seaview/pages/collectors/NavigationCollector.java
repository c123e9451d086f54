/*
 * Builds a "nav" element listing the XML of every depot in the page's repository. The depot that
 * is the same instance as the page's current depot is marked selected, and it alone gets its
 * snapshots' elements appended, each stamped with a formatted date and a status derived from the
 * page's current snapshot and baseline.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class NavigationCollector extends AbstractNodeCollector {

	public NavigationCollector() {
	}

	/**
	 * Every depot is listed, but only the selected one lists its snapshots.
	 */
	@Override
	public void collect(PageContext p) {
		final SnapshotSeries current = p.getDepot(false);

		final Element navElm = createChild(p.getElement(), "nav");

		final Repository repository = p.getRepository(true);
		for (int i = 0; i < repository.count(); i++) {
			final SnapshotSeries depot = repository.getProject(i);

			final Element depotElm = depot.toXml();
			navElm.getChildren().add(depotElm);

			// Identity comparison, so an equal but distinct depot object is not selected.
			if (depot == current) {
				addAttribute(depotElm, "selected", true);

				boolean foundCurrent = false;

				for (int j = 0; j < depot.getSnapshotCount(); j++) {
					Snapshot snapshot = depot.getSnapshot(j);
					Element e = snapshot.getElement();
					// The formatter is a shared static field, so each format call holds its lock.
					synchronized (SnapshotCollector.DATE_FORMAT) {
						addAttribute(e, "date", SnapshotCollector.DATE_FORMAT.format(snapshot
								.getTimestamp()));
					}

					String status;

					// Current is checked before baseline. Snapshots after the current one are
					// candidates; those before it get a null status.
					if (p.getSnapshot(false) == snapshot) {
						status = "current";
						foundCurrent = true;
					} else if (p.getBaseline(false) == snapshot) {
						status = "baseline";
					} else {
						status = foundCurrent ? "candidate-baseline" : null;
					}

					addAttribute(e, "status", status);

					depotElm.getChildren().add(e);
				}
			}
		}
	}
}
