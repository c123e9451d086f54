/*
 * Holds the settings for the command named "db-import-from-cpa": an auxiliary database's URL, user
 * and password, plus a project, a name and two include flags. It reuses DBCreateTablesCommand by
 * passing its own command name to that constructor. The description is fixed text, and the feature
 * comes from the current brand.
 */
package com.brivimex.api.commands.database;

import com.miretra.brands.Branding;

public class DBImportCPAAttributesCommand extends DBCreateTablesCommand {
    public static final String COMMAND_NAME = "db-import-from-cpa";

    protected String auxdburl;
    protected String auxdbuser;
    protected String auxdbpwd;
    protected String project;
    protected String name;
    /**
     * Both flags start true, so hashcodes and attributes are included unless a setter turns them
     * off.
     */
    protected boolean includeHashcodes=true;
    protected boolean includeAttributes=true;

    /**
     * Constructor
     * 
     */
    public DBImportCPAAttributesCommand() {
        super(COMMAND_NAME);
    }

    /**
     * @return the auxiliary database url
     */
    public String getAuxDburl() {
        return auxdburl;
    }

    /**
     * @param auxdburl the auxiliary database url
     */
    public void setAuxDburl(String auxdburl) {
        this.auxdburl = auxdburl;
    }

    /**
     * @return the auxiliary database user
     */
    public String getAuxDbuser() {
        return auxdbuser;
    }

    /**
     * @param auxdbuser the auxiliary database user
     */
    public void setAuxDbuser(String auxdbuser) {
        this.auxdbuser = auxdbuser;
    }

    /**
     * @return the auxiliary database password
     */
    public String getAuxDbpwd() {
        return auxdbpwd;
    }

    /**
     * @param auxdbpwd the auxiliary database password
     */
    public void setAuxDbpwd(String auxdbpwd) {
        this.auxdbpwd = auxdbpwd;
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

    public boolean isIncludeHashcodes() {
        return includeHashcodes;
    }

    /**
     * Parses the argument's toString with Boolean.parseBoolean. "TRUE" gives true, "yes" or "0"
     * give false, and null keeps the current value.
     */
    public void setIncludeHashcodes(Object value) {
        if ( value!=null ) {
            includeHashcodes = Boolean.parseBoolean(value.toString());
        }
    }

    public boolean isIncludeAttributes() {
        return includeAttributes;
    }

    /**
     * Parses the same way as setIncludeHashcodes: only a case-insensitive "true" sets true, any
     * other non-null value sets false, and null changes nothing.
     */
    public void setIncludeAttributes(Object value) {
        if ( value!=null ) {
            includeAttributes = Boolean.parseBoolean(value.toString());
        }
    }

    @Override
    public String getDescription() {
        return "Import CPA attributes from the CPA database";
    }

    @Override
    public String getFeature() {
        // Resolved on each call through Branding.getBrand(), so the result follows whichever brand
        // is active at that moment.
        return Branding.getBrand().getBrandedFeature("build");
    }
}
