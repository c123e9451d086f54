/*
 * Holds the Java builder's persisted state on top of the inherited project filters: the user
 * settings, the repository, depot and snapshot they resolve to, the class and compilation paths,
 * and a diagrams timestamp. The state is written as one XML element by writeTo and read back
 * either through the Options constructor or through the startElement/endElement decoding
 * callbacks. Closing the user-settings element calls connectTo, which resolves repository, then
 * depot, then snapshot, and throws at the first one that cannot be found. The has...Changed and
 * update... methods each compare a freshly obtained value with the stored one, store it when it
 * differs and report that, so a given change is reported only once.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.classpath.ClassPath;
import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.UserSettings;
import com.miretra.assemblies.seaview.ProjectFilters;
import com.miretra.seaview.AbstractRepository;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Snapshot;
import com.miretra.util.UrlUtil;
import com.miretra.util.options.Options;
import com.miretra.util.xml.XmlWriter2;
import com.miretra.util.xml.XmlWritable;

/**
 * Settings for the Java Builder plugin.
 */
class JavaBuilderSettings extends ProjectFilters implements XmlWritable {
	/** tag when persisted */
	public static String settingsTag = "builder-settings";

	boolean initialized = false;

	/**
	 * Placeholder until decoding or connectTo replaces it; startElement forwards nested tags to
	 * whichever instance is current.
	 */
	UserSettings settings = new UserSettings(null);

	String lastConnectedTo = null;

	boolean includeExternals = true;

	/**
	 * Last-modified time of the depot's diagrams URL as last seen by hasDiagramsChanged; it starts
	 * at 0, so the first comparison reports a change unless the URL also yields 0.
	 */
	long diagramsTimeStamp = 0;

	/** buildpath used for compilation */
	ClassPath classPath = ClassPath.empty();

	/** compilation path, falls back to the class path when not given */
	ClassPath compilationPath = ClassPath.empty();

	/** for throttling settings check */
	long lastCheckTime = 0;

	public JavaBuilderSettings(ProjectContext context) {
		super(context);
	}

	/**
	 * Rebuilds the state from the attributes that writeTo emits. new Boolean gives true only for
	 * the text "true" in any case, so a missing includeExternals becomes false. A missing or
	 * non-numeric diagramsTimeStamp makes new Long throw NumberFormatException.
	 */
	public JavaBuilderSettings(ProjectContext context, Options options) {

		this(context);
		lastConnectedTo = options.getString("lastConnectedTo");
		includeExternals = new Boolean(options.getString("includeExternals"));
		diagramsTimeStamp = new Long(options.getString("diagramsTimeStamp")).longValue();

		classPath = ClassPath.parse(options.getString("classPath"), null);
		compilationPath = ClassPath.parse(options.getString("compilationPath"), null);
	}

	// --- throttling settings check ---
	/**
	 * @return true if the settings need a check.
	 */
	public boolean isSettingsCheckDue() {
		// The finally block stamps lastCheckTime on every call, including those that return false.
		// With a previous call at t, a call at t+50 returns false and moves the stamp to t+50. A
		// call at t+120 then also returns false, because t+50+100 >= t+120.
		long now = System.currentTimeMillis();

		try {
			if (lastCheckTime + 100L >= now) {
				// recently done (100ms)
				return false;
			} else {
				System.out.println("settings check has expired...");
				return true;
			}
		} finally {
			lastCheckTime = now;
		}

	}

	// repository info
	AbstractRepository repository = null;

	/**
	 * Stays null until connectTo resolves it; checkConnected tests this field together with the
	 * other two.
	 */
	Depot depot = null;

	Snapshot snapshot = null;

	// --- persistence

	/**
	 * Writes the object to a tag-value format.
	 */
	public void writeTo(XmlWriter2 writer) {

		// Every attribute except lastConnectedTo is always written, so the Options constructor
		// finds the values it parses. The user settings and the inherited filter lists then follow
		// as child content.
		writer.startElement(settingsTag);

		if (lastConnectedTo != null) {
			writer.writeAttribute("lastConnectedTo", lastConnectedTo);
		}

		writer.writeAttribute("includeExternals", new Boolean(includeExternals).toString());
		writer.writeAttribute("diagramsTimeStamp", new Long(diagramsTimeStamp).toString());
		writer.writeAttribute("classPath", classPath.toString());
		writer.writeAttribute("compilationPath", compilationPath.toString());

		settings.toXML(writer);
		writeExcludes(writer);
		writeExcludesFromXs(writer);
		writeTransformations(writer);

		writer.endElement(settingsTag);
	}

	// --- decoding callbacks

	/**
	 * Defines element-level hooks, delegating to the user settings.
	 */
	@Override
	public void startElement(String tag, Options atts) throws Exception {

		// delegate first to super
		super.startElement(tag, atts);

		// A user-settings tag starts a fresh UserSettings. Later tags go to that instance until
		// its end tag triggers connectTo in endElement.
		if (UserSettings.ELEMENT_TAG.equals(tag)) {
			settings = new UserSettings();

		} else if (settings != null) {
				settings.startElement(tag, atts);
			}

	}

	/**
	 * AutoConnects on closing settings, ignores any error...
	 */
	@Override
	public void endElement(String tag) throws Exception {
		// Any exception from connectTo is swallowed, so decoding carries on even when the
		// connection fails. The user-settings end tag is not passed to the superclass.
		if (UserSettings.ELEMENT_TAG.equals(tag)) {
			// end of settings, autoconnect
			try {
				if (settings != null) {
					connectTo(settings);
				}
			} catch (Exception ignored) {
				;
			}
		} else {
			super.endElement(tag);
		}
	}

	// --- built-on methods

	/**
	 * @param settings
	 *            to use for connection...
	 * @throws Exception
	 */
	void connectTo(UserSettings settings) throws Exception {
		System.out.println("[INFO] connecting to repository/project/snapshot");
		// The settings are stored before any check, so after a failure they remain in place.
		// Repository, depot or snapshot may then hold a mix of new values and values from the
		// previous connection.
		this.settings = settings;

		this.repository = settings.getRepository();
		if (repository == null) {
			throw new PluginException("could not connect to repository");
		}

		this.depot = repository.findDepot(settings.getProject());
		if (depot == null) {
			throw new PluginException("could not find depot");
		}

		// "(most recent)" selects the latest snapshot, anything else is looked up by label
		if (!settings.getSnapshot().equals("(most recent)")) {
			this.snapshot = depot.findSnapshotByLabel(settings.getSnapshot());
		} else {
			this.snapshot = depot.getLatestSnapshot();
		}

		if (snapshot == null) {
			throw new PluginException("could not find snapshot");
		}

		// Records the resolved snapshot's own label, so a "(most recent)" request stores the label
		// of whichever snapshot was the latest.
		lastConnectedTo = snapshot.getLabel();
	}

	/**
	 * Performs checks on repository, depot, and snapshot
	 */
	void checkConnected() throws Exception {
		// Uses the same messages as connectTo, so callers see the same error whichever of the two
		// methods detects the gap.
		if (repository == null) {
			throw new PluginException("could not connect to repository");
		}

		if (depot == null) {
			throw new PluginException("could not find depot");
		}

		if (snapshot == null) {
			throw new PluginException("could not find snapshot");
		}
	}

	/**
	 * @return true if the proposed settings name another repository, project or snapshot
	 */
	boolean isDifferentFrom(UserSettings proposedSettings) {
		return proposedSettings.isSnapOrProjOrRepoDifferent(this.settings);
	}

	// --- check support
	boolean hasSettingsListChanged() throws Exception {
		// List.equals compares element by element in order, so a reordered exclude list also
		// counts as changed. A snapshot must already be connected.
		java.util.List settingsList = snapshot.getSettings().getExcludes();
		if (!settingsList.equals(excludes)) {
			excludes = settingsList;
			return true;
		} else {
			return false;
		}
	}

	boolean hasOtherListChanged() throws Exception {
		java.util.List other = snapshot.getSettings().getTransformations();
		if (!other.equals(transformations)) {
			transformations = other;
			return true;
		} else {
			return false;
		}
	}

	boolean hasDiagramsChanged() throws Exception {
		// Needs a connected depot; the timestamp is the last-modified value that UrlUtil reports
		// for the depot's diagrams URL.
		long diagramsTimeStampPost = UrlUtil.getLastModified(depot.getDiagramsURL());
		if (diagramsTimeStampPost != diagramsTimeStamp) {
			diagramsTimeStamp = diagramsTimeStampPost;
			return true;
		} else {
			return false;
		}
	}

	boolean updateClassPath(String newClassPathText) throws Exception {
		// A null class path is rejected outright, unlike updateCompilationPath, which treats a
		// null compilation path as the signal to fall back.
		if (newClassPathText == null) {
			throw new PluginException("classpath cannot be null");
		}

		ClassPath cp = ClassPath.parse(newClassPathText, null);
		if (!cp.equals(classPath)) {
			classPath = cp;
			return true;
		} else {
			return false;
		}
	}

	boolean updateCompilationPath(String classPathText, String compilationPathText) throws Exception {

		// A null compilation path falls back to the class path text: ("a.jar", null) parses
		// "a.jar". The stored path changes only when the parsed result differs by equals.
		if (compilationPathText == null) {
			compilationPathText = classPathText;
		}

		ClassPath cp = ClassPath.parse(compilationPathText, null);
		if (!cp.equals(compilationPath)) {
			compilationPath = cp;
			return true;
		} else {
			return false;
		}
	}

}
