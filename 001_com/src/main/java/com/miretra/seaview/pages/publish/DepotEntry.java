/*
 * Reads one project element of a snapshot manifest into a depot name and its snapshot entries,
 * kept in document order. The constructor fails through the manifest when the name is missing or
 * when two snapshots share a label or a date.
 */
package com.miretra.seaview.pages.publish;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import com.miretra.util.xml.XmlUtils;

public class DepotEntry {

	final String name;

	private final List snapshots;

	final SnapshotManifest manifest;

	DepotEntry(SnapshotManifest manifest, Element e) {
		this.manifest = manifest;

		this.snapshots = new ArrayList();

		// The message is set before the read. If the required attribute is missing, the manifest
		// then reports this message for the failure.
		manifest.errorMessage = "Missing mandatory depot attribute 'name'";
		name = XmlUtils.getRequiredAttribute(e, "name").getValue();

		for (Iterator i = e.getChildren("snapshot").iterator(); i.hasNext();) {
			snapshots.add(new SnapshotEntry(manifest, this, (Element) i.next()));
		}

		HashSet usedNames = new HashSet();
		HashSet usedDates = new HashSet();
		for (int t = 0; t < getSnapshotCount(); t++) {
			SnapshotEntry sEntry = getSnapshot(t);

			manifest.checkUnique(usedNames, sEntry.label, sEntry.label,
					"Snapshot label");
			manifest.checkUnique(usedDates, sEntry.date, sEntry.dateString,
					"Snapshot date");
		}
	}

	public String getName() {
		return name;
	}

	public int getSnapshotCount() {
		return snapshots.size();
	}

	public SnapshotEntry getSnapshot(int i) {
		return (SnapshotEntry) snapshots.get(i);
	}
}
