package com.brivimex.api.commands.repository;

import com.brivimex.api.commands.ServerCommand;

/**
 * Import the projects and snapshots of one repository into another. The filters choose which
 * projects and snapshots are copied; a snapshot the target already has is left alone.
 */
public class ImportRepositoryCommand extends ServerCommand {

    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "repository-import";

    /**
     * Unlike the other repository commands this one extends ServerCommand directly, so it declares
     * its own two repositories and filters.
     */
    protected String sourceRepository;
    protected String targetRepository;
    /**
     * Both filters default to null and are stored as given.
     */
    protected String projectFilter = null;
    protected String snapshotFilter = null;

    public ImportRepositoryCommand() {
        // Passes this command's name to ServerCommand.
        super(COMMAND_NAME);
    }

    public String getSourceRepository() {
        return sourceRepository;
    }

    public void setSourceRepository(String sourceRepository) {
        this.sourceRepository = sourceRepository;
    }

    public String getTargetRepository() {
        return targetRepository;
    }

    public void setTargetRepository(String targetRepository) {
        this.targetRepository = targetRepository;
    }

    public String getProjectFilter() {
        return projectFilter;
    }

    public void setProjectFilter(String projectFilter) {
        this.projectFilter = projectFilter;
    }

    public String getSnapshotFilter() {
        return snapshotFilter;
    }

    public void setSnapshotFilter(String snapshotFilter) {
        this.snapshotFilter = snapshotFilter;
    }
}
