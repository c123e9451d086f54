/*
 * Hierarchy node for a jar, backed by a graph2 JarNode item. Given a path, it trims the version
 * part off at construction and uses "JAR:" plus that path as key and the path as label; without
 * one it falls back to the superclass key and the item's path. Its own weight is zero and it sorts
 * at 5.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;

public class JarNode extends ModelNode {

    private String jarPath = null;

    public JarNode(Node graphElement, String jarPath) {
        super(graphElement);
        setJarPath(jarPath);
    }


    @Override
    public final Object getKey() {
        // Example: path lib/foo gives key "JAR:lib/foo".
        return jarPath != null ? "JAR:" + jarPath : super.getKey();
    }

    @Override
    public String computeName(boolean bParens) {

        return ((com.miretra.lang.java.graph2.JarNode) this.graphNode.item).getJarName(bParens);
    }


    @Override
    public String getLabel(boolean bParens) {

        return jarPath != null ? jarPath : ((com.miretra.lang.java.graph2.JarNode) this.graphNode.item).getPath(bParens);
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }

    @Override
    public String getTypeName() {
        return "jar";
    }

    @Override
    public int getIndex() {
        return 5;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    public int getOwnWeight() {
        return 0;
    }

    private void setJarPath(String jarFilePath) {
        if (jarFilePath != null) {
            com.miretra.lang.java.graph2.JarNode je = ((com.miretra.lang.java.graph2.JarNode) this.graphNode.item);
            if (je.getVersion() != null && jarFilePath != null) {
                // Dots become underscores in both strings, so version 1.2 also matches 1_2 written
                // in the path.
                String dotPrefix = je.getVersion().replace(".", "_");
                String underscorePath = jarFilePath.replace(".", "_");
                // Example: version 1.2, path lib/foo-1.2.jar: "1_2" is found at index 8 of
                // lib/foo-1_2_jar and the path is cut to lib/foo, dropping the separator before
                // it; a match at index 0 keeps the whole path.
                int index = underscorePath.indexOf(dotPrefix);
                if (index > 0) {
                    // both strings have the same length, so the index holds for the original path
                    jarFilePath = jarFilePath.substring(0, index - 1);
                }
            }
        }
        this.jarPath = jarFilePath;
    }


}
