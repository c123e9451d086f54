package com.miretra.seaview;

import com.miretra.seaview.storage.ProjectFileWriter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper to prepare the appropriate .hsp file to read a Snapshot.
 */
public abstract class FileClientHelper extends ClientHelper {

    protected SettingsProvider settingsProvider = null;
    private File projectFile = null;

    public FileClientHelper(String repository, String project, File projectFile, File specFile, File actionsFile) {
        super(repository, project, specFile, actionsFile);

        settingsProvider = ClientHelperFactory.getSettingsProvider();

        this.projectFile = projectFile;
    }

    /**
     * Rewrites the .hsp file on every call, so each call reflects the current settings.
     */
    protected final File getProjectFile() throws MalformedURLException {
        this.projectFile = getHSPFile();
        return projectFile;
    }

    public String getProjectFilePath() throws MalformedURLException {
        return getProjectFile().getAbsolutePath();
    }

    /**
     * Prepares, and returns, the project (.hsp) {@link File}
     */
    protected File getHSPFile() throws MalformedURLException {
        return prepareProjectFile();
    }

    /**
     * Writes the project file with information about the structure to be read and current settings
     */
    private File prepareProjectFile() throws MalformedURLException {
        ModelSettings settings = getProjectSettings();

        // write provisional file
        new ProjectFileWriter(settingsProvider, projectFile, settings).write();

        return projectFile;
    }

    protected ModelSettings getModelSettings() {
        return settingsProvider.getSettingsFactory().createModelSettings();
    }

    /**
     * Returns settings configured to the specification for reading the structure in question
     */
    protected ModelSettings getProjectSettings() throws MalformedURLException {
        // A new settings object each call, so earlier calls do not leak state.
        ModelSettings settings = settingsProvider.getSettingsFactory().createModelSettings();
        applyProjectSettings(settings);
        return settings;
    }

    /**
     * Applies project settings to the given {@link ModelSettings} instance
     */
    protected void applyProjectSettings(ModelSettings settings) throws MalformedURLException {

        // specFile
        if (specFile != null) {
            settings.setPhysicalLayeringSystemFile(specFile, true);
        }

        // actionsFile
        if (this.actionsFile != null) {
            settings.setRestructuringSystemFile(actionsFile, true);
        }

        // depot
        if (repository != null && project != null) {
            // The repository must be a valid URL string, or MalformedURLException is thrown.
            // Without both repository and project, the association is cleared, so the project is a
            // standalone file.
            settings.setAssociate(new DepotProxy(new URL(repository), project));
        } else {
            settings.setAssociate(null);
        }
    }
}
