/*
 * Wraps a graph node as a folder item that is always a container. Its path and short name come
 * from the extension module, not from the graph node. Whether it is fixed follows the module's
 * isFolder2 flag.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.ExtensionModule;
import com.miretra.foundation.hiView.HiNodeBase;

import javax.json.stream.JsonGenerator;

/**
 * This class defines a hierarchical graph node for extended nodes.
 *
 */
public class ExtensionNode extends HiNodeBase {

    final ExtensionModule module;

    /**
     * Constructor for ExtensionNode.java
     * 
     */
    public ExtensionNode(Node node,
            ExtensionModule module) {
        super(node);
        this.module = module;
    }

    public boolean isFixed() {
        // Fixed nodes are skipped by PackageViewBuilder.onNode and accepted by VirtualScope.
        return module.isFolder2();
    }

    public final boolean isFolderItem() {
        return true;
    }

    public String getPath(boolean fullName) {
        return module.getName();
    }

    public String getShortName(boolean fullName) {
        return module.getShortName();
    }

    public String getItemType() {
        return "extension";
    }

    public int getIndent() {
        return 27;
    }

    public boolean isContainer() {
        return true;
    }

    public boolean isFolderValue() {
        return true;
    }

    public void writeExtras(JsonGenerator jgen) {
        super.writeExtras(jgen);
        // The base extras are written first, and this field is then added with the same flag that
        // isFixed reports.
        jgen.write("extensionModule", module.isFolder2());
    }
}
