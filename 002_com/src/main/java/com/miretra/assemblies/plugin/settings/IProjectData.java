package com.miretra.assemblies.plugin.settings;

import java.util.List;

/**
 * One project of a repository as the plug-in settings list it (ProjectData): whether the user
 * selected it, its count of architecture diagrams and its snapshots.
 */
public interface IProjectData {

    /**
     * Whether the user selected this project in the settings list; setSelected changes it.
     */
    public boolean isSelected();

    public void setSelected(boolean selected);

    public int getNumArchDiagrams();

    public List<ISnapShotData> getSnapShots();
}
