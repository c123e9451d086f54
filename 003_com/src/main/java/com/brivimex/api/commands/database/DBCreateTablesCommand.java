package com.brivimex.api.commands.database;

import com.brivimex.api.commands.ServerCommand;
import com.miretra.brands.Branding;

/**
 * Command that creates the tables of the measures database. It also holds the connection values
 * (database id, url, user and password) that every database command uses.
 */
public class DBCreateTablesCommand extends ServerCommand {
    /**
     * The name under which CommandProcessor makes this command.
     */
    public static final String COMMAND_NAME = "db-create-tables";

    /**
     * The id under which this installation's rows are stored, so several repositories can share
     * one database.
     */
    protected String dbid;
    /**
     * Required: connect rejects a null or empty url before any driver is tried.
     */
    protected String dburl;
    protected String dbuser;
    protected String dbpwd;
    /**
     * When false the statements are only written to the log, not run.
     */
    protected boolean execute = true;

    /**
     * The no-argument constructor is the one the name factory in CommandProcessor calls.
     */
    public DBCreateTablesCommand() {
        this(COMMAND_NAME);
    }

    /**
     * Lets the other database commands reuse the connection values under their own names.
     */
    public DBCreateTablesCommand(String commandName) {
        // Subclasses pass their own name here and inherit the connection fields and their setters.
        super(commandName);
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getDburl() {
        return dburl;
    }

    public void setDburl(String dburl) {
        this.dburl = dburl;
    }

    public String getDbuser() {
        return dbuser;
    }

    public void setDbuser(String dbuser) {
        this.dbuser = dbuser;
    }

    public String getDbpwd() {
        return dbpwd;
    }

    public void setDbpwd(String dbpwd) {
        this.dbpwd = dbpwd;
    }

    public boolean isExecute() {
        return execute;
    }

    /**
     * Null keeps the current value; any text other than "true" (in any case) sets false.
     */
    public void setExecute(Object value) {
        if ( value!=null ) {
            // For example "TRUE" sets true, while "yes" or "1" set false.
            execute = Boolean.parseBoolean(value.toString());
        }
    }

    public String getDescription() {
        return "Create the tables of the measures database";
    }

    public String getFeature() {
        return Branding.getBrand().getBrandedFeature("build");
    }
}
