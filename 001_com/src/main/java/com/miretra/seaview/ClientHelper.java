/*
 * Opens an existing project file or creates a new one, with subclasses supplying the settings to
 * apply. getProjectFile calls getHSPFile, which picks one of two paths. If the file exists, it is
 * loaded through the language pack's project factory, has applyProjectSettings applied to its
 * settings and is saved back. Otherwise findTempDir builds default settings, applies the same
 * hook, and saves a new LocalProject at that path.
 */
package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Base class for helpers that open or create a project file.
 * 
 */
public abstract class ClientHelper extends CodeMapWindowlet {
    
    private File projectFile = null;
    private LanguagePack context = null;
    protected String associate;

    public ClientHelper( File f, String associate) {
        super();
        projectFile = f;
        context = LanguagePackLocator.getLanguagePack();
        this.associate = associate;
    }
    
    /**
     * Each call saves the project file to disk, whether it already existed or not.
     */
    protected final File getProjectFile() throws MalformedURLException {
        projectFile = getHSPFile();
        return projectFile;
    }
    
    public void setAssociate( String associate ) {
        this.associate = associate;
    }
    
    public String getProjectFilePath() throws MalformedURLException {
        return getProjectFile().getAbsolutePath();
    }

    protected File getHSPFile() throws MalformedURLException {
        // open and update an existing project, otherwise create a new one
        if ( projectFile.exists() ) {
            LocalProject lp = context.getProjectFactory().loadFile(projectFile);
            HeadwayLogger.info(" Opened.");
            
            // Subclass settings are layered over the loaded ones before the save, so they
            // overwrite stored values.
            applyProjectSettings( lp.getSettings() );
            
            lp.setFile(projectFile);
            lp.saveProjectFile();

        } else {
            return findTempDir();
        }

        return projectFile;
    }

    /**
     * Despite the name, this creates and saves a new project at projectFile rather than finding a
     * directory.
     */
    private File findTempDir() throws MalformedURLException {
        ModelSettings ms = getProjectSettings();
        LocalProject lp = new LocalProject(context, projectFile, ms );
        lp.saveProjectFile();
        return projectFile;
    }

    @Override
    protected ModelSettings getModelSettings() {
        return context.getProjectFactory().getDefaultSettings();
    }
    
    protected ModelSettings getProjectSettings() throws MalformedURLException {
        ModelSettings ms = context.getProjectFactory().getDefaultSettings();
        applyProjectSettings( ms );
        return ms;
    }
    
    /**
     * Runs on loaded settings for existing files and on defaults for new ones; a
     * MalformedURLException propagates to getProjectFile's callers.
     */
    protected abstract void applyProjectSettings( ModelSettings ms ) throws MalformedURLException;
}
