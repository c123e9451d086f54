/*
 * Holds the input of a publish: where the project file is, which snapshot it becomes (project,
 * name, time and whether it is good) and which parts are written. It also holds a second set of
 * connection values and the full argument list. The database id, url, user, password and execute
 * flag come from DBCreateTablesCommand. The boolean options are set from any object by parsing its
 * text.
 */
package com.brivimex.api.commands.database;

import com.miretra.util.commandLine.ArgList;

/**
 * Command that publishes one snapshot of a project, read from a project file, into the measures
 * database.
 */
public class DBPublishCommand extends DBCreateTablesCommand {
    /**
     * Hides the parent's constant of the same name; the constructor passes this one up.
     */
    public static final String COMMAND_NAME = "db-publish";

    protected String projectFile;
    protected String project;
    protected String name;
    /**
     * Snapshot time as "yyyy-MM-dd HH:mm:ss.SSS"; null means now.
     */
    protected String timestamp;
    /**
     * Defaults: isGood and dbPublishMeasures start true, and every other flag starts false.
     */
    protected boolean isGood = true;
    protected boolean dbpurge = false;
    protected boolean dbupgrade = false;
    protected boolean dbPublishXML = false;
    protected boolean dbPublishMeasures = true;
    protected boolean dbPublishSpecModel = false;
    protected boolean dbPublishAggregations = false;
    protected String modelName;
    /**
     * A second url, user and password, kept apart from the inherited dburl, dbuser and dbpwd.
     */
    protected String auxdburl;
    protected String auxdbuser;
    protected String auxdbpwd;
    /**
     * All the options of the command line, for the ones that have no field here.
     */
    protected transient ArgList argList;

    /**
     * Uses the parent's String constructor, since its no-argument constructor would give the
     * parent's command name.
     */
    public DBPublishCommand() {
        super(COMMAND_NAME);
    }

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        this.projectFile = projectFile;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isGood() {
        return isGood;
    }

    /**
     * The boolean setters take any object: null keeps the current value, and any text other than
     * "true" (in any case) sets false.
     */
    public void setIsGood(Object value) {
        // Example: "TRUE" or Boolean.TRUE sets true, "yes" or "1" sets false, and null leaves the
        // default true.
        if ( value!=null ) {
            isGood = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbpurge() {
        return dbpurge;
    }

    public void setDbpurge(Object value) {
        // Parsed the same way as setIsGood; null leaves the default false.
        if ( value!=null ) {
            dbpurge = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbupgrade() {
        return dbupgrade;
    }

    public void setDbupgrade(Object value) {
        if ( value!=null ) {
            dbupgrade = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbPublishXML() {
        return dbPublishXML;
    }

    public void setDbPublishXML(Object value) {
        if ( value!=null ) {
            dbPublishXML = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbPublishMeasures() {
        return dbPublishMeasures;
    }

    public void setDbPublishMeasures(Object value) {
        if ( value!=null ) {
            // Example: passing "false" is the only way shown to turn off this flag, which starts
            // true.
            dbPublishMeasures = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbPublishSpecModel() {
        return dbPublishSpecModel;
    }

    public void setDbPublishSpecModel(Object value) {
        if ( value!=null ) {
            dbPublishSpecModel = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isDbPublishAggregations() {
        return dbPublishAggregations;
    }

    public void setDbPublishAggregations(Object value) {
        if ( value!=null ) {
            dbPublishAggregations = Boolean.parseBoolean(value.toString());
        }
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAuxDburl() {
        return auxdburl;
    }

    public void setAuxDburl(String auxdburl) {
        this.auxdburl = auxdburl;
    }

    public String getAuxDbuser() {
        return auxdbuser;
    }

    public void setAuxDbuser(String auxdbuser) {
        this.auxdbuser = auxdbuser;
    }

    public String getAuxDbpwd() {
        return auxdbpwd;
    }

    public void setAuxDbpwd(String auxdbpwd) {
        this.auxdbpwd = auxdbpwd;
    }

    /**
     * Transient, so Java serialization leaves it out; after deserializing, the field is null.
     */
    public ArgList getArgList() {
        return argList;
    }

    public void setArgList(ArgList argList) {
        this.argList = argList;
    }

    @Override
    public String getDescription() {
        return "Publish a snapshot of a project into the measures database";
    }
}
