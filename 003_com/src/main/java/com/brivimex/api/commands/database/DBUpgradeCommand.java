package com.brivimex.api.commands.database;

/**
 * Command that brings the tables of the measures database up to a later schema version.
 */
public class DBUpgradeCommand extends DBCreateTablesCommand {
    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "db-upgrade";

    /**
     * When true only the database's current and the available versions are reported.
     */
    protected boolean infoOnly = false;
    /**
     * The schema version to upgrade to; null means the latest.
     */
    protected String toVersion;

    public DBUpgradeCommand() {
        // Passes this command's name so the inherited connection fields serve under db-upgrade.
        super(COMMAND_NAME);
    }

    public boolean isInfoOnly() {
        return infoOnly;
    }

    /**
     * Null keeps the current value; any text other than "true" (in any case) sets false.
     */
    public void setInfoOnly(Object value) {
        if ( value!=null ) {
            // For example "TRUE" sets true, while "yes" or "1" set false.
            infoOnly = Boolean.parseBoolean(value.toString());
        }
    }

    public String getToVersion() {
        return toVersion;
    }

    /**
     * Stored as the text given; nothing here checks that it names a version.
     */
    public void setToVersion(String toVersion) {
        this.toVersion = toVersion;
    }

    @Override
    public String getDescription() {
        return "Upgrade the tables of the measures database";
    }
}
