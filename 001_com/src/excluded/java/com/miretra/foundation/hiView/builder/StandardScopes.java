package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.NodeFilter;

/**
 * This is a scope registry that also provides baseline scopes for
 * use in model filtering operations.
 *
 */
public abstract class StandardScopes extends ScopeRegistry {

    /**
     * standard package level scope
     */
    public final NodeFilter packageScope = createLevelScope("package", 10);
    /**
     * meta level scope
     */
    public final NodeFilter metaScope;
    /**
     * non-package level scope
     */
    public final NodeFilter nonPackageScope;
    /**
     * folder scope
     */
    public final NodeFilter folderScope;
    /**
     * scope for new folders
     */
    public final NodeFilter newFolderScope;

    /**
     * scope for packages and non-meta elements
     */
    public final NodeFilter packageNotMetaScope;

    /**
     * scope for design view
     */
    public final NodeFilter design;

    /**
     * Constructor for StandardScopes.java
     * 
     * @param metaName
     *            to use for meta scope
     * @param packageName
     *            to use for package scope
     */
    public StandardScopes(String metaName, String packageName) {
        // Runs after the packageScope field initializer, so "package" is already registered. A
        // metaName or packageName equal to an existing name replaces that entry.
        metaScope = register(new NonMetaScope(metaName));
        nonPackageScope = register(new NonPackageScope(packageName));
        folderScope = register(new FolderScope());
        newFolderScope = register(new NewFolderScope());
        packageNotMetaScope = register(new PackageNotMetaScope());
        // The union of the root and nonPackageScope.
        design = createAnyOfScope("design",
                new NodeFilter[] { ROOT, nonPackageScope });
    }
}
