package com.miretra.seaview;

import java.io.File;

/**
 * A subtle extension to the ClientHelper that accounts for transcript references
 * in the repository
 */
public class SnapshotClientHelper extends ClientHelper {
    
    /**
     * Unlike ClientHelper, this helper also holds the repository project, snapshot and baseline
     * names. Each may be null and can be replaced through its setter after construction.
     */
    protected String repositoryProject = null;
    protected String snapshot = null;
    protected String baseline = null;
    
    /**
     * @param project
     * @param snapshot
     * @param baseline
     * @param dir
     * @param backupDir
     */
    public SnapshotClientHelper(String project, 
            String snapshot, 
            String baseline, 
            File dir, 
            File backupDir) {
        
        // The directory and backup directory go to ClientHelper, and the three names are kept here
        // as given, including nulls.
        super(dir, backupDir);
        this.repositoryProject = project;
        this.snapshot = snapshot;
        this.baseline = baseline;
    }
    /**
     * @return Returns the repositoryProject.
     */
    public String getRepositoryProject() {
        return repositoryProject;
    }
    /**
     * @param repositoryProject The repositoryProject to set.
     */
    public void setRepositoryProject(String repositoryProject) {
        this.repositoryProject = repositoryProject;
    }
    /**
     * @return Returns the snapshot.
     */
    public String getSnapshot() {
        return snapshot;
    }
    /**
     * @param snapshot The snapshot to set.
     */
    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }
    /**
     * @return Returns the baseline.
     */
    public String getBaseline() {
        return baseline;
    }
    /**
     * @param baseline The baseline to set.
     */
    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }
}
