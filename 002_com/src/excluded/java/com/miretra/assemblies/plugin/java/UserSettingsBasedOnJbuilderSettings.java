/*
 * Adapts a UserSettings object to IUserSettings, and most accessors delegate to it directly. The
 * object is the one held by the given JBuilderSettings, or a new one when none is given. A list of
 * project data is cached and rebuilt by refresh, which also runs in the constructor. restore, save
 * and refresh report failure as false instead of throwing.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.CheckSchedule;
import com.miretra.assemblies.plugin.settings.IProjectData;
import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.settings.ProjectData;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.seaview.SnapshotSeries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserSettingsBasedOnJbuilderSettings implements IUserSettings {

    private UserSettings settings;
    /**
     * Cached project data. The same list instance is cleared and refilled by each refresh.
     */
    private List<IProjectData> projectsData = new ArrayList<IProjectData>();

    public UserSettingsBasedOnJbuilderSettings(JBuilderSettings jbSettings) {
        if (jbSettings != null) {
            // The reference is shared, not copied, so setters here change the JBuilderSettings'
            // object. If that object later replaces its userSettings, as connect and startElement
            // do, this adapter keeps the old one.
            this.settings = jbSettings.userSettings;
        } else {
            this.settings = new UserSettings();
        }
        // The result is ignored, so a failing repository simply leaves the project list empty.
        refresh();
    }

    @Override
    public void setProjectName(String name) {
        settings.setProject(name);
    }

    @Override
    public String getProjectName() {
        return settings.getProject();
    }

    @Override
    public void setRepositoryLocation(String pathname) {
        settings.setRepository(pathname);
    }

    @Override
    public String getRepositoryLocation() {
        try {
            return settings.getRepositoryString();
        } catch (Exception e) {
        }
        return "No repository defined or selected";
    }

    @Override
    @Deprecated
    public CheckSchedule getCheckSchedule() {
        // The schedule is no longer used. This always returns null, and the setter below ignores
        // its argument.
        return null;
    }

    @Override
    @Deprecated
    public void setCheckSchedule(CheckSchedule cs) {
    }

    @Override
    public boolean restore(String settingsFolderLocation) {
        try {
            settings.restore(settingsFolderLocation);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean save(String settingsFolderLocation) {
        try {
            Object saved = settings.save(settingsFolderLocation);
            // Saving counts as successful only when a File comes back. Any other object or null
            // gives false.
            if (!(saved instanceof File)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String getNewViolationsSeverity() {
        return settings.getNewViolationsSeverity();
    }

    @Override
    public void setViolationsSeverity(String violationsSeverity) {
    	settings.setViolationsSeverity(violationsSeverity);
    }

    @Override
    public String getViolationsSeverity() {
        return settings.getViolationsSeverity();
    }

    @Override
    public void setNewViolationsSeverity(String newViolationsSeverity) {
    	settings.setNewViolationsSeverity(newViolationsSeverity);
    }

    @Override
    public String getExcludePaths() {
        return settings.getExcludePaths();
    }

    @Override
    public void setExcludePaths(String excludePaths) {
        settings.setExcludePaths(excludePaths);
    }

    @Override
    public boolean isExcludesEnabled() {
        return settings.isExcludesEnabled();
    }

    @Override
    public void setExcludesEnabled(boolean enabled) {
        settings.setExcludesEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return settings.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        settings.setEnabled(enabled);
    }

    @Override
    public boolean isOnDemand() {
        return settings.isOnDemand();
    }

    @Override
    public void setOnDemand(boolean onDemand) {
        settings.setOnDemand(onDemand);
    }

    @Override
    public String getSnapshot() {
        return settings.getSnapshot();
    }

    @Override
    public void setSnapshot(String selectedSnapshot) {
        settings.setSnapshot(selectedSnapshot);
    }

    @Override
    public List<IProjectData> getProjectsData() {
        return this.projectsData;
    }

    @Override
    public boolean refresh() {
        try {
            // The count is taken once, before clearing, so if it fails the previous list is kept.
            // A failure inside the loop leaves a partial list.
            int projectsNumber = settings.getRepository().count();
            projectsData.clear();
            for (int i = 0; i < projectsNumber; i++) {
                SnapshotSeries projectSeries = settings.getRepository().getProject(i);
                ProjectData projectData = new ProjectData(projectSeries);
                projectsData.add(projectData);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public Set<String> getRecentRepositories() {
        return settings.getRecentRepositories();
    }

    @Override
    public boolean isDifferent(IUserSettings other) {
        if (other instanceof UserSettingsBasedOnJbuilderSettings) {
            // Only another adapter of this type is compared, by its wrapped settings. Any other
            // implementation, or null, is reported as not different.
            return settings.isDifferent(((UserSettingsBasedOnJbuilderSettings) other).settings);
        }
        return false;
    }

}
