package com.brivimex.api.commands.repository;

/**
 * Generate the list of measures of each snapshot in the repository, written beside the snapshot.
 * Uses the repository, projectFilter and snapshotFilter keys of the project list.
 */
public class GetMeasureListCommand extends GetProjectsCommand {

    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "repo-generate-measures";

    /**
     * Keep the previous measures file as a backup before it is written again.
     */
    protected Boolean backup = Boolean.FALSE;
    /**
     * Write the measures file again even when the snapshot already has one.
     */
    protected Boolean force = Boolean.FALSE;

    public GetMeasureListCommand() {
        // Passes this command's name to the project-list command, whose repository and filter keys
        // it reuses.
        super(COMMAND_NAME);
    }

    public Boolean getBackup() {
        return backup;
    }

    /**
     * Boxed values: a null passed here replaces the FALSE default, so getBackup can return null.
     */
    public void setBackup(Boolean backup) {
        this.backup = backup;
    }

    public Boolean getForce() {
        return force;
    }

    /**
     * As with backup, null is stored as given and getForce then returns null.
     */
    public void setForce(Boolean force) {
        this.force = force;
    }
}
