/*
 * Settings contract for the plugin: check schedule, repository location and project name,
 * snapshot, the two severity levels, classpath exclusions and the on and on-demand modes. It also
 * covers saving to and restoring from a path, the projects available for selection, a refresh
 * step, recent repositories and comparison with another settings object.
 */
package com.miretra.assemblies.plugin.settings;

import java.util.List;
import java.util.Set;

public interface IUserSettings {

    public void setProjectName(String project);

    public String getProjectName();

    public void setRepositoryLocation(String repositoryLoc);

    public String getRepositoryLocation();

    public CheckSchedule getCheckSchedule();

    public void setCheckSchedule(CheckSchedule checkSchedule);

    /**
     * restore and save report success or failure as a boolean instead of throwing.
     */
    public boolean restore(String path);

    public boolean save(String path);

    public String getNewViolationsSeverity();

    public String getViolationsSeverity();

    public String getExcludePaths();

    public boolean isExcludesEnabled();

    public boolean isEnabled();

    public boolean isOnDemand();

    public String getSnapshot();

    public void setNewViolationsSeverity(String newViolationsSeverity);

    public void setViolationsSeverity(String violationsSeverity);

    public void setExcludePaths(String excludePaths);

    public void setExcludesEnabled(boolean excludesEnabled);

    public void setEnabled(boolean enabled);

    public void setOnDemand(boolean onDemand);

    public void setSnapshot(String snapshot);

    public List<IProjectData> getProjectsData();

    public boolean refresh();

    public abstract Set<String> getRecentRepositories();

    public boolean isDifferent(IUserSettings otherSettings);
}
