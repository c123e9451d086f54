package com.brivimex.api.commands.database;

/**
 * Command that totals the measures of the published snapshots in the database, per project, into
 * the project measures table.
 */
public class DBPublishMeasuresCommand extends DBCreateTablesCommand {
    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "db-publish-measures";

    /**
     * Both filters default to null and are stored as given.
     */
    protected String projectFilter = null;
    protected String snapshotFilter = null;
    /**
     * When true the project measures already stored under the database id are removed first.
     */
    protected boolean dbpurge = false;

    public DBPublishMeasuresCommand() {
        // Passes this command's name so the inherited connection fields serve under
        // db-publish-measures.
        super(COMMAND_NAME);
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

    public boolean isDbpurge() {
        return dbpurge;
    }

    /**
     * Null keeps the current value; any text other than "true" (in any case) sets false.
     */
    public void setDbpurge(Object value) {
        if ( value!=null ) {
            // For example "TRUE" sets true, while "yes" or "1" set false.
            dbpurge = Boolean.parseBoolean(value.toString());
        }
    }

    @Override
    public String getDescription() {
        return "Publish the measures of the published snapshots";
    }
}
