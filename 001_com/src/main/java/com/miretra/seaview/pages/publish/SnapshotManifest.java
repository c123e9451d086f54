/*
 * Parses a snapshot manifest file into depot entries, each holding snapshot entries, and validates
 * the result. The root must declare the language of the given project context, and project names
 * must be unique, as must labels and dates within a project. Each entry updates the shared
 * errorMessage before a parse step. Any failure that is not a ValidationException is rethrown as
 * one, carrying the last message set.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.LanguagePack;
import com.miretra.util.ValidationException;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class SnapshotManifest {

	/**
	 * Style 3 is DateFormat.SHORT in the default locale; snapshot date strings must parse in this
	 * format.
	 */
	public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(3);

	final LanguagePack projectContext;

	private final List entries = new ArrayList();

	private static final SAXBuilder builder = createBuilder();

	private static SAXBuilder createBuilder() {
		SAXBuilder b = new SAXBuilder();
		// External general and parameter entities and external DTD loading are turned off for
		// every manifest parse.
		b.setFeature("http://xml.org/sax/features/external-general-entities", false);
		b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		b.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return b;
	}

	String errorMessage;

	@SneakyThrows
	public SnapshotManifest(LanguagePack projectContext, File sourceFile) throws ValidationException {
		this.projectContext = projectContext;

		try {
			this.errorMessage = "The file '" + sourceFile
					+ "' is not a valid XML file";

			Document doc = builder.build(sourceFile);
			if (!projectContext.getTypeName().equals(
					doc.getRootElement().getAttributeValue("language"))) {
				throw new ValidationException("The file '" + sourceFile
						+ "' does not define any valid snapshots");
			}

			for (Iterator i = doc.getRootElement().getChildren("project")
					.iterator(); i.hasNext();) {
				DepotEntry depot = new DepotEntry(this, (Element) i.next());
				// Projects that define no snapshots are dropped without error instead of being
				// rejected.
				if (depot.getSnapshotCount() > 0) {
					entries.add(depot);
				}
			}

			if (entries.size() == 0) {
				throw new ValidationException("The file '" + sourceFile
						+ "' does not define any valid snapshots");
			}

			HashSet usedNames = new HashSet();
			for (int t = 0; t < count(); t++) {
				checkUnique(usedNames, getDepot(t).name, getDepot(t).name,
						"Project name");
			}

		} catch (ValidationException e) {
			throw e;

		} catch (Exception e) {
			throw new ValidationException(this.errorMessage, e);
		}
	}

	public int count() {
		return entries.size();
	}

	public DepotEntry getDepot(int i) {
		return (DepotEntry) entries.get(i);
	}

	public List getAllSnapshots() {
		List reply = new ArrayList();
		for (int t = 0; t < count(); t++) {
			for (int s = 0; s < getDepot(t).getSnapshotCount(); s++) {
				reply.add(getDepot(t).getSnapshot(s));
			}
		}
		return reply;
	}

	/**
	 * Lists at most three labels per project. For five labels a to e, the line reads "a; b; c;
	 * etc...".
	 */
	public String toHtmlSummary() {
		StringBuffer reply = new StringBuffer("<html>");
		for (int d = 0; d < count(); d++) {
			DepotEntry d_entry = getDepot(d);
			reply.append("Project ").append(d_entry.name).append(" defines ");
			reply.append(d_entry.getSnapshotCount()).append(" snapshot(s): ");
			for (int s = 0; s < d_entry.getSnapshotCount(); s++) {
				SnapshotEntry s_entry = d_entry.getSnapshot(s);
				if (s > 0)
					reply.append("; ");
				if (s >= 3) {
					reply.append("etc...");
					break;
				}
				reply.append(s_entry.getLabel());
			}

			reply.append("<br>");
		}
		return reply.toString();
	}

	@SneakyThrows
	final void checkUnique(Set set, Object key, String name, String desc) {
		if (!set.add(key)) {
			throw new ValidationException(desc + " '" + name + "' is not unique");
		}
	}

	public void clearEntries() {
		entries.clear();
	}
}
