package com.miretra.foundation.views;

import com.miretra.foundation.graph.Node;

/**
 * Item template for wrapping and accessing a semantic element.
 */

public abstract class ModelNode extends Item implements
        com.miretra.foundation.xb.XbElementHolder {

    protected Node element;

    public ModelNode(Node element) {
        this.element = element;
    }

    final public boolean isStateful() {
        return true;
    }

    /**
     * Use the element key.
     */

    public Object getKey() {
        // Delegates to the wrapped element, so this must not be called after onReset has cleared
        // it.
        return element.getKey();
    }

    public int getOwnWeight() {
        return 1;
    }

    protected void onReset() {
        element = null;
    }

    public boolean isTraversable() {
        return false;
    }

    public boolean canExpand() {
        return false;
    }

    /**
     * Fetch the semantic node.
     */
    final public Node getElement2() {
        return this.element;
    }

    /**
     * Fetch the semantic node content.
     */
    final public com.miretra.foundation.xb.ViewOptions getElement() {
        // Requires the element content to be a ViewOptions; the isFlag methods below depend on
        // this too.
        return (com.miretra.foundation.xb.ViewOptions) getElement2().item;
    }

    /**
     * Get semantic info on this item or null if none.
     */
    final public com.miretra.foundation.xb.XbTextElement getSemanticInfo() {
        // Any other content, including null, gives null rather than throwing.
        return (element.item instanceof com.miretra.foundation.xb.XbTextElement) ? ((com.miretra.foundation.xb.XbTextElement) element.item)
                : null;
    }

    public final boolean isFlagL() {
        return getElement().isFlagL();
    }

    public final boolean isFlagJ() {
        return getElement().isFlagJ();
    }

    public final boolean isFlagF() {
        return getElement().isFlagF();
    }

    public final boolean isFlagC() {
        return getElement().isFlagC();
    }

    public final boolean isFlagI() {
        return getElement().isFlagI();
    }

    final public boolean isSelectable() {
        return false;
    }

    /**
     * Return the annotation for this item only, NOT TRAVERSING UPWARDS, or
     * null if none.
     */
    private final com.miretra.foundation.xb.XbTextElement getOwnAnnotation() {
        com.miretra.foundation.xb.XbTextElement ann = getSemanticInfo();
        // A disabled annotation counts as none.
        return (ann == null || !ann.isEnabled()) ? null : ann;
    }

    /**
     * Return this item's own annotation, or else the nearest one found
     * walking up through model node parents, or null if none.
     */

    private final com.miretra.foundation.xb.XbTextElement findAnnotation() {

        com.miretra.foundation.xb.XbTextElement ann = getOwnAnnotation();
        if (ann != null)
            return ann;

        // A stateful parent is assumed to be a ModelNode; the walk stops at the first parent that
        // is not stateful.
        if (getParent2().isStateful()) {
            ModelNode node = (ModelNode) getParent2();
            return node.findAnnotation();

        }

        return null;

    }

    /**
     * Answers this node's OWN annotated name, WITHOUT walking up the
     * hirearchy, or null if none.
     */

    private final String getAnnotationName() {
        com.miretra.foundation.xb.XbTextElement alias = getOwnAnnotation();
        return (alias == null) ? null : alias.getText();
    }

    /**
     * The last segment of this node's own annotated name, or null if none.
     */
    final protected String getSimpleName(boolean lab, char pkgSep) {

        String own = getAnnotationName();

        if (own != null) {

            int lastpkg = own.lastIndexOf(pkgSep);
            // For example "a.b.C" with '.' gives "C"; a name ending in the separator gives an
            // empty string.
            return (lastpkg == -1) ? own : own.substring(lastpkg + 1);

        }

        return null;

    }

    /**
     * Fetch a node's qualified name. When the node has its own annotation,
     * the qualified name is exactly that name. Otherwise the default text of
     * the nearest annotation found upwards is substituted at the start of the
     * tree name by the annotation text.
     */
    final public String getQualifiedName(boolean lab) {

        com.miretra.foundation.xb.XbTextElement ownAnn = getOwnAnnotation();
        if (ownAnn != null)
            return ownAnn.getText();

        // The tooltip serves as the tree name.
        String treeName = getTooltip(lab);

        com.miretra.foundation.xb.XbTextElement found = findAnnotation();
        if (found == null)
            return treeName; // nothing to substitute

        String defName = found.getDefaultText();

        // Example: default text "a.b", annotation text "x" and tree name "a.b.C" give "x.C".
        if (treeName.startsWith(defName))
            return found.getText() + treeName.substring(defName.length());

        // otherwise, just rely on the tree name
        return treeName;

    }

}
