package com.miretra.lang.java.hinode;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;

/**
 * Container node for a Java module; the language pack describes it by its module's declared name.
 */
public class JModuleNode extends ModelNode {

    private final ModuleInfo module;

    public JModuleNode(Node graphElement, ModuleInfo module) {
        super(graphElement);
        this.module = module;
    }

    public ModuleInfo getModule() {
        return module;
    }

    @Override
    public String computeName(boolean bParens) {
        // The module and its descriptor must be non-null here; the constructor does not check
        // them.
        return module.getDescriptor().getName();
    }

    @Override
    public String getLabel(boolean bParens) {
        // bParens is ignored here as in computeName, so the label always equals the name.
        return module.getDescriptor().getName();
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }

    /**
     * Sorts with the other outer containers, the jars (5), ahead of packages (10).
     */
    @Override
    public int getIndex() {
        return 5;
    }

    @Override
    public String getTypeName() {
        return "module";
    }

    /**
     * A module as read from its module-info: its descriptor.
     */
    public static class ModuleInfo {

        /**
         * Set once; the node reads the name from it each time it is asked.
         */
        private final ModuleDescriptor descriptor;

        public ModuleInfo(ModuleDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public ModuleDescriptor getDescriptor() {
            return descriptor;
        }
    }

    /**
     * The declaration of a module: its name.
     */
    public static class ModuleDescriptor {

        private final String name;

        public ModuleDescriptor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
