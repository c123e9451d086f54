package com.miretra.assemblies.plugin.settings;

/**
 * One snapshot entry of a project as the plug-in settings list it (SnapShotData,
 * MostRecentSnapShotData, SnapShotAdapter).
 */
public interface ISnapShotData {

    /**
     * Each entry has two texts, the label and the display name, and the two need not match.
     */
    public String getLabel();

    public String getDisplayName();
}
