/*
 * Singleton set of node scopes for Java views: depth scopes for poms (50), jars (5), classes (20),
 * fields (30) and methods (40), rule-based interface and outer-class scopes, and aggregate filters
 * grouping them. The depths match the getIndex values of the matching node classes. Fields
 * initialized at declaration are set before the constructor body registers the rules and builds
 * the aggregates that use them.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.view.filter.NodeSetFilter;
import com.miretra.foundation.scope.DesignScopes;

public class NodeTypes extends DesignScopes {

    public final NodeFilter pomType = newDepthScope("pom", 50);
    public final NodeFilter jarType = newDepthScope("jar", 5);

    public final NodeFilter classType = newDepthScope("class", 20);
    public final NodeFilter outerClassType;
    public final NodeFilter interfaceType;

    public final NodeFilter methodType = newDepthScope("method", 40);
    public final NodeFilter fieldType = newDepthScope("field", 30);

    public final Aggregator memberTypes;
    public final Aggregator moduleTypes;
    public final Aggregator packageTypes;
    public final Aggregator rootTypes;

    private static final NodeTypes instance = new NodeTypes();

    public static NodeTypes getInstance() {
        return instance;
    }

    private NodeTypes() {
        super("leaf package", "meta package");
        interfaceType = register(new InterfaceRule());
        outerClassType = register(new OuterClassRule());
        registerUnder(outerClassType, "module");

        moduleTypes = new NodeSetFilter(new NodeFilter[]{outerClassType, extensionScope});
        packageTypes = new NodeSetFilter(nonFolderScope);

        memberTypes = new NodeSetFilter(new NodeFilter[]{
                pomType,
                jarType,
                methodType,
                fieldType,
                classType,
                extensionScope});

        // Nested classes, members and packages are not among the root types.
        rootTypes = new NodeSetFilter(new NodeFilter[]{
                pomType,
                jarType,
                outerClassType
        });
    }
}
