/*
 * Names a scope node within the view and decides when two scopes are the same node. Equality needs
 * the same owner while compareOwner is set, matching kind flags and type name, and equal full
 * names. The hash uses the full name alone, which equal keys always share.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public abstract class ScopeKey {

    /**
     * This flag is static and mutable: clearing it makes keys from different owners with the same
     * name equal, for every key at once.
     */
    public static boolean compareOwner = true;

    protected final HiNode owner;
    protected final char separator;

    protected String fullName;
    protected String altName;

    public ScopeKey(HiNode owner, String fullName, String altName, char separator) {
        this.owner = owner;
        this.fullName = fullName;
        this.altName = altName;
        this.separator = separator;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null full name.
        return fullName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ScopeKey)) {
            return false;
        }

        ScopeKey other = (ScopeKey) obj;

        if (compareOwner && owner != other.owner) {
            return false;
        }

        if (isContainerKey() != other.isContainerKey()) {
            return false;
        }
        else if (isFolderKey() != other.isFolderKey()) {
            return false;
        }
        else if (typeName() != other.typeName()) {
            return false;
        }

        return fullName.equals(other.fullName);
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getAltName() {
        return altName;
    }

    public final String getParentName() {
        // Takes everything before the last separator, so "a.b.c" gives "a.b" and "a" gives null,
        // which ends resolvePathChecked's recursion.
        int index = fullName.lastIndexOf(separator);

        return index == -1 ? null : fullName.substring(0, index);
    }

    @Override
    public String toString() {
        return getFullName();
    }

    public abstract boolean isContainerKey();

    public abstract boolean isFolderKey();

    public abstract String typeName();

    public abstract String typeLabel();

    public boolean isContainerChain() {
        return false;
    }

    public String getShortName() {
        // "a.b.c" gives "c"; a name without a separator is returned whole.
        int index = fullName.lastIndexOf(separator);
        return index == -1 ? fullName : fullName.substring(index + 1);
    }

}
