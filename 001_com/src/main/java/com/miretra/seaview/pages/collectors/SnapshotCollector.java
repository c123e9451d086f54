/*
 * Writes the XML element of each depot snapshot accepted by the collector's limits, or only of one
 * given snapshot, under the context element, adding date, time, index, age and current/baseline
 * status. Before running its children for an entry, it makes that entry the context's snapshot, so
 * the children see one snapshot at a time. Settings and summary documents are attached when the
 * constructor flags ask for them.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.pages.ProjectContext;

import java.text.DateFormat;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The SnapshotCollector collects snapshots and their settings and summary documents.
 */
public class SnapshotCollector extends PageCollectorBase {

	/**
	 * These formatters are shared, and DateFormat is not thread-safe, so every use shown locks on
	 * the formatter, both here and in ProjectPageCollector.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	public static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	private final DepotEntry snapshot;
	private final boolean withSummary;
	private final boolean withSettings;

	public SnapshotCollector(boolean withSettings, boolean withSummary) {
		this(withSettings, withSummary, null);
	}
	
	public SnapshotCollector(boolean withSettings, boolean withSummary, DepotEntry snapshot) {
		this.withSummary = withSummary;
		this.withSettings = withSettings;
		this.snapshot = snapshot;
	}

	public void collect(ProjectContext context) {
		Depot depot = context.getDepot(true);
		DepotEntry current = context.getCurrent(false);
		DepotEntry view = context.getBaseline(false);

		for (int i = 0; i < depot.getNumSnapshots(); i++) {
			DepotEntry entry = depot.getSnapshotAt(i);

			// accepts gets a one-based position, so the first snapshot is passed as 1.
			if (accepts(entry, i + 1)) {
				// A null snapshot means no filter; otherwise only the identical entry object is
				// written.
				if (snapshot == null || snapshot == entry) {
					Element entryE = entry.getXmlElement();

					synchronized (dateFormat) {
						setAttribute(entryE, "date", dateFormat.format(entry.getTimestamp()));
					}
					synchronized (timeFormat) {
						setAttribute(entryE, "time", timeFormat.format(entry.getTimestamp()));
					}
					setAttribute(entryE, "index", entry.getDepot().indexOf(entry));
					// Age is in whole days, by integer division of milliseconds by 86,400,000, so
					// a snapshot taken 36 hours ago gives 1.
					setAttribute(entryE, "days-old", (System.currentTimeMillis() - entry.getTimestamp().getTime()) / (1000 * 60 * 60 * 24));
					// An entry that is both current and baseline is marked current.
					if (entry == current)
						setAttribute(entryE, "status", "current");
					else if (entry == view)
						setAttribute(entryE, "status", "baseline");

					context.getElement().getChildren().add(entryE);
					context.setSnapshot(entry);
					if (withSettings)
						addDocument(entryE, entry, "settings.hsx");
					if (withSummary)
						addDocument(entryE, entry, "summary.hsx");

					collectChildren(context, entryE);
				}
			}
		}
	}

	private void addDocument(Element parent, DepotEntry entry, String docName) {
		try {
			Document doc = entry.getEntry(docName).readDocument();
			parent.getChildren().add(doc.getRootElement().detach());

		} catch (Exception ex) {
			// A missing or unreadable document is logged and skipped, so the snapshot element is
			// still written without it.
			HeadwayLogger.severe("Could not load baseline. Is it on disk? ["+ ex.getMessage() +"]");
		}
	}
}
