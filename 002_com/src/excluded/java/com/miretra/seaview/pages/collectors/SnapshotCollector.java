/*
 * Writes snapshot elements for the context's project: either all that pass the accept check, or
 * only one given snapshot. Each snapshot's own element is stamped with date, time, index, age and
 * a current or baseline status, then appended to the context element. The snapshot is then made
 * the context's current one, optionally filled with its settings and summary documents, and passed
 * to the child collectors. The two shared formatters are locked on each use because DateFormat is
 * not thread-safe.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.PageContext;

import java.text.DateFormat;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Collector for snapshots.
 */
public class SnapshotCollector extends AbstractNodeCollector {
    
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
    public static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * When null, every snapshot that passes accepts is written; otherwise only this instance,
     * matched by identity.
     */
    private final Snapshot snapshot;

    private final boolean includeSummary;
    private final boolean includeSettings;
    
    public SnapshotCollector(boolean includeSettings, boolean includeSummary) {
        this(includeSettings, includeSummary, null);
    }

    /**
     * Creates a collector that collects only a specific snapshot.
     * 
     * @param includeSnapshot
     *            if <code>true</code> collects the settings document.
     * @param includeSummary
     *            if <code>true</code> collects the summary document.
     * @param snapshot
     *            <code>Snapshot</code> to be collected. If <code>null</code>
     *            all snapshots will be collected.
     */
    public SnapshotCollector(boolean includeSnapshot, boolean includeSummary, Snapshot snapshot) {
        this.includeSummary = includeSummary;
        this.includeSettings = includeSnapshot;
        this.snapshot = snapshot;
    }
    
    @Override
	public void collect(PageContext context) {
		SnapshotSeries project = context.getProject(true);

		// Both are read before the loop, which changes the current snapshot, so the status
		// compares against the values from before collection.
		Snapshot snapshotA = context.getCurrentSnapshot(false);
		Snapshot snapshotB = context.getBaseline(false);

		for (int i = 0; i < project.getSnapshotCount(); i++) {
			Snapshot s = project.getSnapshot(i);
			
			// accepts receives the one-based position, whereas the index attribute below is the
			// zero-based index from the project.
			if (!accepts(s, i + 1))
				continue;
			
			if (snapshot != null && snapshot != s )
				continue;

			Element elem = s.getElement();
			synchronized (DATE_FORMAT) {
				setAttribute(elem, "date", DATE_FORMAT.format(s.getTimestamp()));
			}
			synchronized (TIME_FORMAT) {
				setAttribute(elem, "time", TIME_FORMAT.format(s.getTimestamp()));
			}
			setLongAttribute(elem, "index", s.getProject().indexOfSnapshot(s));
			// Age in whole days, truncated: a day is 86,400,000 ms, so a snapshot 36 hours old
			// gives 1.
			setLongAttribute(elem, "days-old", (System.currentTimeMillis() - s.getTimestamp().getTime()) / (1000L * 60L * 60L * 24L));

			if (s == snapshotA)
				setAttribute(elem, "status", "current");
			else if (s == snapshotB)
				setAttribute(elem, "status", "baseline");

			Element parent = context.getElement();
			parent.getChildren().add(elem);
			// Set before the documents and children are collected, so nested collectors see this
			// snapshot as current.
			context.setCurrentSnapshot(s);
			if (includeSettings) {
				addDocument(elem, s, "settings.hsx");
			}
			if (includeSummary) {
				addDocument(elem, s, "summary.hsx");
			}
			collectChildren(context, elem);
		} 
	}

    /**
     * Loading failures are logged and skipped, so the snapshot element is still written, just
     * without that document.
     */
    private void addDocument(Element parent, Snapshot s, String nodeName) {
		try {
		    Document doc = s.getView(nodeName).getDocument();
		    parent.getChildren().add(doc.getRootElement().detach());
		} catch(Exception e) {
			HeadwayLogger.severe("Could not load baseline. Is it on disk? ["+e.getMessage()+"]");
		}
	}
	
}
