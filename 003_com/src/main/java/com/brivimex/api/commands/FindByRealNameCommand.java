/*
 * Request to locate elements by their real names. It takes optional type filters and flags for
 * what to expand, expose or focus on once they are found. isValid accepts any instance whose
 * sourceNames has been set.
 */
package com.brivimex.api.commands;

public class FindByRealNameCommand extends ServerCommand {
    public FindByRealNameCommand() {
        super(COMMAND_NAME);
    }

    public static final String COMMAND_NAME = "findByRealName";
    /**
     * Neither array has an initializer, so both stay null unless a setter or the JSON supplies
     * them. Nothing here requires the two arrays to match in length.
     */
    protected String[] sourceNames;
    protected String[] sourceTypes;

    @Override
    public boolean isValid() {
        // Only null is rejected, so an empty sourceNames array passes. sourceTypes is not checked
        // and may still be null.
        if(sourceNames==null){
            return false;
        }
        return true;
    }

    /**
     * All four flags default to false when the JSON leaves them out.
     */
    protected boolean  expandTarget = false;
    protected boolean expandPartitions = false;
    protected boolean exposeDependents = false;
    protected boolean focusOnTarget = false;
    /**
     * Although marked deprecated, these two fields still have working accessors and are still
     * filled from JSON.
     */
    @Deprecated
    protected String focusOnPattern;
    @Deprecated
    protected String hierarchy;


    public String getFocusOnPattern() {
        return focusOnPattern;
    }

    public void setFocusOnPattern(String focusOnPattern) {
        this.focusOnPattern = focusOnPattern;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }


    public boolean isExpandPartitions() {
        return expandPartitions;
    }

    public void setExpandPartitions(boolean expandPartitions) {
        this.expandPartitions = expandPartitions;
    }

    public boolean isExposeDependents() {
        return exposeDependents;
    }

    public void setExposeDependents(boolean exposeDependents) {
        this.exposeDependents = exposeDependents;
    }

    public boolean isFocusOnTarget() {
        return focusOnTarget;
    }

    public void setFocusOnTarget(boolean focusOnTarget) {
        this.focusOnTarget = focusOnTarget;
    }

    public boolean isExpandTarget() {
        return expandTarget;
    }

    public void setExpandTarget(boolean expandTarget) {
        this.expandTarget = expandTarget;
    }

    public String[] getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(String[] sourceNames) {
        this.sourceNames = sourceNames;
    }

    public String[] getSourceTypes() {
        return sourceTypes;
    }

    public void setSourceTypes(String[] sourceTypes) {
        this.sourceTypes = sourceTypes;
    }

}
