/*
 * Registers the design-level scopes on top of the general ones, with the entity and class scope
 * names chosen by the caller.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.NodeFilter;

/**
 * Adds the standard design scopes to the registry.
 */
public abstract class DesignScopes extends ScopeRegistry {

    public final NodeFilter designScope;
    /**
     * As a field initializer this runs after the ScopeRegistry constructor, whose map is then
     * ready, and before this constructor's body.
     */
    public final NodeFilter packageScope = newDepthScope("package", 10);
    public final NodeFilter nonFolderScope;
    public final NodeFilter nonContainerScope;
    public final NodeFilter folderScope;
    public final NodeFilter newFolderScope;
    public final NodeFilter packageNotMetaScope;

    public DesignScopes(String entityScopeName, String classScopeName) {
        // A name equal to a built-in one, ignoring case, replaces that scope in the lookup.
        nonFolderScope = register(new NonFolderScope(entityScopeName));
        nonContainerScope = register(new NonContainerScope(classScopeName));
        folderScope = register(new FolderScope());
        newFolderScope = register(new NewFolderScope());
        packageNotMetaScope = register(new PackageNotMetaScope());

        designScope = newAnyOfScope("design", new NodeFilter[]{
                rootScope, nonContainerScope});

    }

}
