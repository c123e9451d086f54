package com.miretra.foundation.restructuring.api;

/**
 * A restructuring action as the viewers and build data see it: its name, description and id,
 * where it navigates to, and whether it has been applied.
 */
public interface IAction {

    public String getName();

    public String getDescription();

    public int getID();

    /**
     * This pairs with hasPath, and getSignature pairs likewise with hasSignature.
     */
    public String getPathToNavigateTo();

    public boolean hasPath();

    public boolean hasSignature();

    public String getSignature();

    public boolean isApplied();

    public boolean wasLastApplied();

}
