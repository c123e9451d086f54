package com.miretra.assemblies.plugin.eclipse;

import com.miretra.assemblies.seaview.java.JClientHelper;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

    public PreferenceInitializer() {
    }

    public void initializeDefaultPreferences() {
    }

    /**
     * Gets the location of a preference file. If the preference is set to a non-empty value,
     * then that is used. Else the default file in the workspace is used.
     * Missing parent directories are created, the workspace file is registered as the preference
     * default and the returned location is stored as the preference value.
     */
    public static File validPreferenceLocation(String preferenceKey, String defaultName) {

        String intendedFile = PluginStatics.getDefault().getPreferenceStore().getString(preferenceKey);
        File defaultSettingsFile = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), defaultName);
        // A null, empty or whitespace-only preference falls back to the workspace file, so a
        // stored value of "   " never becomes a relative path.
        File actualFile = ((intendedFile == null) || (intendedFile.trim().isEmpty()))
                ? defaultSettingsFile : new File(intendedFile);
        // Directories are created before returning so callers can write the file straight away;
        // mkdirs failing is not checked.
        if ((actualFile.getParentFile() != null) && !actualFile.getParentFile().exists()) {
            actualFile.getParentFile().mkdirs();
        }
        // The default is re-registered on every call, so it always follows the current workspace
        // root.
        PluginStatics.getDefault().getPreferenceStore().setDefault(preferenceKey, defaultSettingsFile.getAbsolutePath());
        // Writing the value back pins the resolved absolute path, so a blank preference is
        // replaced by the workspace default from now on.
        PluginStatics.getDefault().getPreferenceStore().setValue(preferenceKey, actualFile.getAbsolutePath());
        return actualFile;
    }

    public static File defaultSettingsLocation(){
        return new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), JClientHelper.getDefaultSettingsFilename());
    }

    public static File validSettingsLocation(){
        // This key must match the one used by the settings field on the preference page, or the
        // two would read different values.
        return validPreferenceLocation("Structure101SettingsXMLLocation", JClientHelper.getDefaultSettingsFilename());
    }

}
