/*
 * Keeps the Java builder's settings and its current connection to a repository, project series and
 * snapshot. Values come from a PropertyMap or from XML parsing, and writeXML writes them back as
 * attributes with the user settings nested inside. The end of the user-settings element calls
 * connect. Each check method compares the live repository state with a stored value and stores the
 * new value when it differs, so it reports a given change only once. isCheckDue limits how often
 * such checks run.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.assemblies.seaview.BaseSettings;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.util.UrlUtil;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

public class JBuilderSettings extends BaseSettings {

    /**
     * Name of the outer element that writeXML opens and closes.
     */
    public static String settingsTag = "builder-settings";

    boolean dirty = false;

    UserSettings userSettings = new UserSettings(null);

    Repository repository = null;

    SnapshotSeries depot = null;

    Snapshot snapshot = null;

    String lastConnectedTo = null;

    boolean includeExternals = true;

    /**
     * Last seen modification time of the diagrams URL. It is 0 until it is read or checked.
     */
    long diagramsTimeStamp = 0;

    long actionsTimeStamp = 0;

    /**
     * Milliseconds between due checks, compared against System.currentTimeMillis.
     */
    long settingsCheckInterval = 5000;

    ClassCollection classPath = ClassCollection.empty();

    ClassCollection compilationPath = ClassCollection.empty();

    public JBuilderSettings(Application app) {
        super(app);
    }

    public JBuilderSettings(Application app, PropertyMap map) {
        this(app);

        lastConnectedTo = map.getString("lastConnectedTo");

        // Boolean parsing gives true only for "true" in any case. A missing value gives false.
        includeExternals = new Boolean(map.getString("includeExternals")).booleanValue();

        // This attribute is required, because a null string makes the Long constructor throw
        // NumberFormatException. The two values below are optional and keep their defaults.
        diagramsTimeStamp = new Long(map.getString("diagramsTimeStamp")).longValue();

        if (map.getString("actionsTimeStamp") != null)
            actionsTimeStamp = new Long(map.getString("actionsTimeStamp")).longValue();

        if (map.getString("settingsCheckInterval") != null)
            settingsCheckInterval = new Long(map.getString("settingsCheckInterval")).longValue();

        classPath = ClassCollection.parse(map.getString("classPath"), null);

        compilationPath = ClassCollection.parse(map.getString("compilationPath"), null);

    }

    /**
     * It starts at 0, so the first isCheckDue call returns true.
     */
    long lastCheckTime = 0;

    public boolean isCheckDue() {
        long now = System.currentTimeMillis();

        try {
            // The finally block records now on every call, not only on a true result. With the
            // default 5000, calls made every 3000 ms after the first never return true.
            if (lastCheckTime + settingsCheckInterval < now) {
                HeadwayLogger.info("settings check has expired ... " + (now - lastCheckTime));
                return true;
            }
        } finally {
            lastCheckTime = now;
        }

        return false;
    }

    public void writeXML(XMLPrinter xp) {
        xp.openElement(settingsTag);

        // It is omitted when null, and reading the map back then leaves it null.
        if (lastConnectedTo != null)
            xp.printAttribute("lastConnectedTo", lastConnectedTo);

        xp.printAttribute("includeExternals", new Boolean(includeExternals).toString());
        xp.printAttribute("diagramsTimeStamp", new Long(diagramsTimeStamp).toString());
        xp.printAttribute("actionsTimeStamp", new Long(actionsTimeStamp).toString());
        xp.printAttribute("settingsCheckInterval", new Long(settingsCheckInterval).toString());
        xp.printAttribute("classPath", classPath.toString());
        xp.printAttribute("compilationPath", compilationPath.toString());

        userSettings.toXML(xp);

        writeSettings(xp);
        writeProjectNames(xp);
        writeSnapshotNames(xp);

        xp.closeElement(settingsTag);
    }

    @Override
    public void startElement(String tag, PropertyMap map) {
        super.startElement(tag, map);

        // A user-settings start tag makes a fresh UserSettings. Every other tag is handled by the
        // base class first and then passed into the current user settings.
        if (UserSettings.ELEMENT_TAG.equals(tag))
            userSettings = new UserSettings();
        else if (userSettings != null)
            userSettings.startElement(tag, map);

    }

    @Override
    public void endElement(String tag) {
        // At the end of the user-settings element the class connects, and that tag is not passed
        // to the base class.
        if (UserSettings.ELEMENT_TAG.equals(tag)) {
            // connection failures are ignored while reading
            try {

                if (userSettings != null)
                    connect(userSettings);

            } catch (Exception x) {
            }
        } else
            super.endElement(tag);
    }

    boolean connect(UserSettings toSet) throws PluginException {
        HeadwayLogger.info("[INFO] connecting to repository/project/snapshot");

        // The new settings are stored before any validation. A failed connect still replaces them
        // and may leave repository or depot updated.
        this.userSettings = toSet;

        repository = toSet.getRepository();

        if (repository == null) {
            throw new PluginException("could not connect to repository");
        }

        depot = repository.findProject(toSet.getProject());

        if (depot == null) {
            throw new PluginException("could not find depot");
        }

        // The literal "(most recent)" picks the latest snapshot, and any other value is looked up
        // by name. getSnapshot must not return null.
        if (!toSet.getSnapshot().equals("(most recent)"))
            snapshot = depot.findSnapshotByName(toSet.getSnapshot());

        else
            snapshot = depot.getLatestSnapshot();

        if (snapshot == null) {
            throw new PluginException("could not find snapshot");
        }

        String oldConnection = lastConnectedTo;

        // The connection key joins the repository's string form, the project name and the snapshot
        // label; for example R, P and S give "R/P/S".
        lastConnectedTo =

                repository

                        + "/" +

                        depot.getName()

                        + "/" +

                        snapshot.getLabel();

        // calculate whether a change in connection has occurred
        return oldConnection != null ? !oldConnection.equals(lastConnectedTo) : false;

    }

    void checkConnected() throws PluginException {
        // The same messages as connect, thrown for the first missing link in order.
        if (repository == null)
            throw new PluginException("could not connect to repository");

        if (depot == null)
            throw new PluginException("could not find depot");

        if (snapshot == null)
            throw new PluginException("could not find snapshot");

    }

    /**
     * Checks whether the Project/Snapshot/Repository has changed
     * 
     * @param toUse
     * @return whether the connection has changed
     */
    boolean hasConnectionChanged(UserSettings toUse) {
        return toUse.isSnapOrProjOrRepoDifferent(userSettings);
    }

    boolean checkProjectsChanged() {
        // Needs a connected snapshot. List.equals compares element by element in order, and a
        // different list replaces the stored one.
        List myProjectsNames = snapshot.getSettings().getProjectNames();

        if (!myProjectsNames.equals(projectNames)) {
            projectNames = myProjectsNames;

            return true;
        } else
            return false;
    }

    boolean checkSnapshotsChanged() {
        List snaps = snapshot.getSettings().getSnapshotNames();

        if (!snaps.equals(snapshotNames)) {
            snapshotNames = snaps;

            return true;
        } else {
            return false;
        }

    }

    boolean checkDiagramsChanged() {

        // Needs a depot. Unlike checkActionsChanged, any exception from the lookup reaches the
        // caller.
        long diagramsTime = UrlUtil.lastModified(depot.getArchUrl());

        if (diagramsTime != diagramsTimeStamp) {
            diagramsTimeStamp = diagramsTime;

            return true;
        } else
            return false;
    }

    boolean checkActionsChanged() {

        try {
            long actionsTime = UrlUtil.lastModified(depot.getActionsUrl());

            if (actionsTime != actionsTimeStamp) {
                actionsTimeStamp = actionsTime;

                return true;
            } else
                return false;
        } catch (Exception x) {
        }

        return false;
    }

    boolean updateClassPath(String paths) throws PluginException {
        if (paths == null)
            throw new PluginException("classpath cannot be null");

        // A changed path replaces the stored collection and returns true. An equal one returns
        // false.
        ClassCollection classCollection = ClassCollection.parse(paths, null);

        if (!classCollection.equals(classPath)) {
            classPath = classCollection;
            return true;
        }

        return false;

    }

    boolean updateCompilationPath(String classpath, String cp) {

        // With no separate compilation path, the class path string is used in its place.
        if (cp == null)
            cp = classpath;

        ClassCollection classCollection = ClassCollection.parse(cp, null);

        if (!classCollection.equals(compilationPath)) {
            compilationPath = classCollection;
            return true;
        }

        return false;

    }

}
