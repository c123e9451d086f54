/*
 * Reads one snapshot element of a manifest: its label, its date text with the parsed date, and the
 * project settings loaded from the same element. isNew reports whether a repository's depot of the
 * same name has neither this label nor this date; a missing depot counts as new.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.util.xml.XmlUtils;

import java.util.Date;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class SnapshotEntry {

	private final DepotEntry depot;

	final String label;

	final String dateString;

	final Date date;

	private final LocalProject settings;

	final SnapshotManifest manifest;

	@SneakyThrows
	SnapshotEntry(SnapshotManifest manifest, DepotEntry depot, Element e) {
		this.manifest = manifest;
		this.depot = depot;

		// Each step first sets the manifest's error message, so a failure anywhere reports the
		// step it happened in. Parse exceptions propagate unchecked to the manifest constructor,
		// which wraps them.
		manifest.errorMessage = "Missing mandatory snapshot attribute 'label'";
		this.label = XmlUtils.getRequiredAttribute(e, "label")
				.getValue();

		manifest.errorMessage = "Missing mandatory snapshot attribute 'timestamp'";
		this.dateString = XmlUtils.getRequiredAttribute(e, "date")
				.getValue();

		manifest.errorMessage = "Error parsing date string '" + dateString
				+ "'";
		this.date = SnapshotManifest.DATE_FORMAT.parse(dateString);

		manifest.errorMessage = "Error in project settings for snapshot with label '"
				+ label + "'";
		this.settings = manifest.projectContext.getProjectFactory().loadFromXml(e);
	}

	public String getLabel() {
		return label;
	}

	public Date getDate() {
		return date;
	}

	public LocalProject getSettings() {
		return settings;
	}

	public DepotEntry getDepot() {
		return depot;
	}

	public boolean isNew(Repository repository) {
		Depot d = repository.findDepotByName(depot.getName());
		if (d != null && d.findSnapshotByLabel(label) != null) {
			return false;
		}
		if (d != null && d.findSnapshotByDate(date) != null) {
			return false;
		}
		return true;
	}
}
