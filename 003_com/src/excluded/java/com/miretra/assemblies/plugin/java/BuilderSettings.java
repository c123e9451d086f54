package com.miretra.assemblies.plugin.java;

import com.miretra.common.TimeStamps;
import com.miretra.common.xml.XmlWriter;
import com.miretra.common.xml.Persistable;
import com.miretra.common.settings.Settings;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.assemblies.seaview.ExcludesAndTransformations;
import com.miretra.core.java.classpath.ClassPath;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;

import java.util.List;

/**
 * A class that can keep all the settings the plugin may need, i.e. url to the
 * java project, etc.
 * 
 */
class BuilderSettings extends ExcludesAndTransformations implements Persistable {
	static public String settingsTag = "builder-settings";

	// state
	boolean connected = false;

	// persistent settings, which are checked with PSS
	UserSettings userSettings = new UserSettings(null);

	Repository repository = null;

	Depot depot = null;

	Snapshot snapshot = null;

	String lastConnectedTo = null;

	boolean includeExternals = true;

	long diagramsTimeStamp = 0;

	ClassPath classPath = ClassPath.EMPTY;

	ClassPath compilationPath = ClassPath.EMPTY;

	long lastCheckTime = 0;

	public BuilderSettings(ProjectContext projectContext) {
		super(projectContext);
	}

	public BuilderSettings(ProjectContext projectContext, Settings s) {
		this(projectContext);
		// An absent key leaves lastConnectedTo null, and writeSettings then skips that attribute.
		lastConnectedTo = s.getValue("lastConnectedTo");
		// Boolean parsing treats anything other than "true" (ignoring case), including a missing
		// value, as false.
		includeExternals = new Boolean(s.getValue("includeExternals"))
				.booleanValue();
		// new Long throws NumberFormatException when the value is absent or not a number, so every
		// settings block must carry diagramsTimeStamp.
		diagramsTimeStamp = new Long(s.getValue("diagramsTimeStamp")).longValue();
		classPath = ClassPath.parse(s.getValue("classPath"), null);
		compilationPath = ClassPath.parse(s.getValue("compilationPath"), null);
	}

	/**
	 * Check if the settings are not too recent, i.e. the last time they were
	 * asked is more than, say, 100ms ago.
	 * 
	 * @return <code>true</code> if the settings have expired.
	 */
	public boolean checkExpired() {
		long now = System.currentTimeMillis();
		try {
			// Within 100 ms of the previous call the settings count as not expired, e.g. last
			// check at 1000 and now 1080 gives false.
			if (lastCheckTime + 100 >= now) {
				return false;
			}
			System.out.println("settings check has expired...");
			return true;
		} finally {
			// The finally block updates the check time on both paths, so two calls less than 100
			// ms apart make the second one report not expired.
			lastCheckTime = now;
		}
	}

	// ********************************* //
	// Persistence to/from settings file //
	// ********************************* //

	public void writeSettings(XmlWriter writer) {
		writer.startElement(settingsTag);
		// core builder settings first
		if (lastConnectedTo != null) {
			writer.addAttribute("lastConnectedTo", lastConnectedTo);
		}
		writer.addAttribute("includeExternals", new Boolean(includeExternals).toString());
		writer.addAttribute("diagramsTimeStamp", new Long(diagramsTimeStamp).toString());
		// This is written as the string form of the path and read back through ClassPath.parse in
		// the Settings constructor.
		writer.addAttribute("classPath", classPath.toString());
		writer.addAttribute("compilationPath", compilationPath.toString());

		// plugin user/client settings second
		userSettings.toXML(writer);

		// excludes and transformanions third
		writeExcludes(writer);
		writeTransformations(writer);

		writer.endElement(settingsTag);
	}

	@Override
	public void startElement(String tagName, Settings attributes) throws Exception {
		// The superclass sees every element first so that excludes and transformations are parsed,
		// and the user settings get the same element afterwards.
		super.startElement(tagName, attributes);
		if (UserSettings.ELEMENT_TAG.equals(tagName)) {
			// user/client settings
			userSettings = new UserSettings();
		} else if (userSettings != null) {
			userSettings.startElement(tagName, attributes);
		}
	}

	@Override
	public void endElement(String tagName) throws Exception {
		if (UserSettings.ELEMENT_TAG.equals(tagName)) {
			try {
				if (userSettings != null) {
					// Reaching the end of the user settings element is when all of its values are
					// known, so the connection is tried at that point.
					connectToSnapshot(userSettings);
				}
			} catch (Exception e) {
			}
		} else {
			super.endElement(tagName);
		}
	}

	void connectToSnapshot(UserSettings newSettings) throws Exception {
		System.out.println("[INFO] connecting to repository/project/snapshot");
		// The new settings are kept even when the connection fails further on.
		userSettings = newSettings;
		// repository
		repository = newSettings.getRepository();
		if (repository == null) {
			throw new PluginException("could not connect to repository");
		} else {
			// find depot (project) in repository
			depot = repository.findDepot(newSettings.getProject());
			if (depot == null) {
				throw new PluginException("could not find depot");
			} else {
				// find snapshot in depot
				if (!newSettings.getSnapshot().equals("(most recent)")) {
					snapshot = depot.findSnapshotByLabel(newSettings
							.getSnapshot());
				} else {
					snapshot = depot.getLatestSnapshot();
				}
				if (snapshot == null) {
					throw new PluginException("could not find snapshot");
				} else {
					lastConnectedTo = snapshot.getLabel();
				}
			}
		}
	}

	void checkConnected() throws Exception {
		// check repository
		if (repository == null) {
			throw new PluginException("could not connect to repository");
		}

		// check depot (project)
		if (depot == null) {
			throw new PluginException("could not find depot");
		}

		// check snapshot
		if (snapshot == null) {
			throw new PluginException("could not find snapshot");
		}
	}

	// ******************** //
	// Change checks.... //
	// ******************** //

	/**
	 * Checks whether one of the elements that specify the location (repository,
	 * project or snapshot) has changed.
	 */
	boolean isLocationChanged(UserSettings newSettings) {
		// check repository, depot and snapshot
		return newSettings.isSnapOrProjOrRepoDifferent(userSettings);
	}

	/** Checks whether the snapshot's excludes have changed. */
	boolean hasChangedIncludes() throws Exception {
		// The "Includes" in this method's name notwithstanding, this compares and replaces the
		// excludes list. It returns true only when the list differs, so a caller can rebuild just
		// on change.
		List newIncludes = snapshot.getSettings().getExcludes();
		if (!newIncludes.equals(excludes)) {
			excludes = newIncludes;
			return true;
		} else {
			return false;
		}
	}

	/** Checks whether the snapshot's transformations have changed. */
	boolean hasChangedExcludes() throws Exception {
		// This compares transformations, whatever the method name says. It needs a connected
		// snapshot, since a null snapshot throws here.
		List trans = snapshot.getSettings().getTransformations();
		if (!trans.equals(transformations)) {
			transformations = trans;
			return true;
		} else {
			return false;
		}
	}

	boolean hasChangedDiagrams() throws Exception {
		// check if the diagrams have changed
		long newTimeStamp = TimeStamps.lastModified(depot.getDiagramsURL());
		// Any difference in timestamp counts as a change, including one moving backwards.
		if (newTimeStamp != diagramsTimeStamp) {
			diagramsTimeStamp = newTimeStamp;
			return true;
		} else {
			return false;
		}
	}

	boolean setClassPath(String classPathString) throws Exception {
		if (classPathString == null) {
			throw new PluginException("classpath cannot be null");
		}
		ClassPath newClassPath = ClassPath.parse(classPathString, null);
		// Comparison is on the parsed paths, not the raw strings.
		if (!newClassPath.equals(classPath)) {
			classPath = newClassPath;
			return true;
		} else {
			return false;
		}
	}

	boolean setCompilationPath(String classPathString,
			String compilationPathString) throws Exception {
		// if no compilation path supplied, use the class path
		if (compilationPathString == null) {
			// With no compilation path given, the class path stands in for it, so the two end up
			// equal.
			compilationPathString = classPathString;
		}

		ClassPath newCompilationPath = ClassPath.parse(compilationPathString, null);
		if (!newCompilationPath.equals(compilationPath)) {
			compilationPath = newCompilationPath;
			return true;
		} else {
			return false;
		}
	}
}
