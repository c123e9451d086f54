/*
 * Receives a project's lifecycle events from ProjectBrowser: opened, loaded, compared, decorated,
 * unloaded, updated and closed.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.Snapshot;

/**
 *
 * Receives notification of load events from a project.
 *
 */

public interface ProjectListener2 {

    public void projectOpened(com.miretra.seaview.ProjectModel project);

    public void projectLoaded(com.miretra.seaview.ProjectModel project);

    public void projectCompared(com.miretra.seaview.ProjectModel project, Snapshot compaedTo);

    public void projectDecorated(com.miretra.seaview.ProjectModel project);

    public void projectUnloaded(com.miretra.seaview.ProjectModel project);

    public void projectUpdated(com.miretra.seaview.ProjectModel project);

    /**
     * Gets the old model as an argument because ProjectBrowser has already cleared its project
     * field when it fires this.
     */
    public void projectClosed(com.miretra.seaview.ProjectModel oldProject);

}
