package com.brivimex.api.commands.repository;

/**
 * Get the measure values of the snapshots in the repository, written as CSV files into the out
 * directory. Uses the repository, projectFilter and snapshotFilter keys of the project list.
 */
public class GetMeasureValuesCommand extends GetProjectsCommand {

    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "repo-export-to-csv";

    protected String outDirectory;

    public GetMeasureValuesCommand() {
        super(COMMAND_NAME);
    }

    public String getOutDirectory() {
        return outDirectory;
    }

    /**
     * Stored as given; nothing here checks the directory.
     */
    public void setOutDirectory(String outDirectory) {
        this.outDirectory = outDirectory;
    }
}
