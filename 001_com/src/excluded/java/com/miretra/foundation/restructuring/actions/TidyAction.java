package com.miretra.foundation.restructuring.actions;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import com.miretra.foundation.hiView.FqnDescriptor;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;

/**
 * A compound action that groups all filtered out children under a common folder.
 */
public class TidyAction extends GroupWrap {

    private HiViewNode source;
    private FqnDescriptor sourceRef = null;
    private boolean deep = false;
    public static String typeName = "tidy";

    TidyAction(Element ase) {
        super(ase);
    }

    /**
     * Defaults to no source node and deep tidying, which tidies everything below the model root.
     */
    TidyAction() {
        this(null, true);
    }

    /**
     * Creates a new tidy action that operates on a node if one is specified.
     * The folder names are based on the parent of the filtered items.
     *
     * @param node an optional source node. If null the default node is used/assumed.
     * @param deep whether the descendants of the node are tidied as well.
     */
    TidyAction(HiViewNode node, boolean deep) {
        // The description depends only on whether a node was given, so a null node reads "Deep
        // tidy" whatever the deep flag says.
        super((node == null ? "Deep tidy" : "Tidy") + (node == null ? "" : " from " + node.getPathName(false)));

        this.source = node;
        this.deep = deep;
        // A missing or root node is stored as a descriptor built without a node; any other node is
        // referenced by its own descriptor.
        if (source == null || source.isRoot())
            sourceRef = new FqnDescriptor();
        else
            sourceRef = new FqnDescriptor(source);
    }

    /**
     * Returns the enumerated type name of this action.
     *
     * @return the enumerated type name of this action.
     */
    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Store the parameters of this action in the supplied element.
     *
     * @param setElement a JDOM element representing this action.
     */
    @Override
    protected Element storeExtra(Element setElement) {
        Element ace = new Element("params");
        setElement.addContent(ace);

        // Written as "true" or "false"; readParams parses it back with Boolean, so any other text
        // reads as false.
        ace.setAttribute("deep", new Boolean(deep).toString());
        sourceRef.writeXml("target", ace);

        return ace;
    }

    @Override
    public String validate() {
        if (sourceRef == null) return "Source cannot be null";
        return null;
    }

    @Override
    void readParams() {
        Element ace = element.getChild("params");
        // Without a params element nothing is read, super.readParams is skipped and sourceRef
        // stays null, so validate then fails.
        if (ace == null) return;

        if (ace.getAttributeValue("deep") != null)
            this.deep = new Boolean(ace.getAttributeValue("deep")).booleanValue();
        sourceRef = new FqnDescriptor(ace, "target");
        super.readParams();
    }

    @Override
    protected String doApply(ViewTree model, int view) {
        if (sourceRef == null) return "Source not set";

        // The node is looked up again on every apply; the node given to the constructor is not
        // reused.
        source = sourceRef.resolveNode(model, view, false);

        // tidy dedicated source
        if (source != null) tidyNode(source);

        // tidy descendants
        if (deep) tidyDescendants(source != null ? source : model.root);

        // Runs only after every node has been visited, so the group receives all wraps added in
        // this pass.
        return super.doApply(model, view);
    }

    private void tidyDescendants(HiViewNode node) {
        // Only the descendants are tidied here, not the node itself. That is why doApply tidies
        // the source separately, and with no source the root itself is left alone.
        List<HiViewNode> children = node.getChildSnapshot();
        for (HiViewNode child : children) {
            tidyNode(child);
            tidyDescendants(child);
        }
    }

    private void tidyNode(HiViewNode node) {
        // Only included folders that are partially included are tidied; their non-included
        // children are gathered into one wrap.
        if (node.allowsChildren() && node.isIncluded() && node.isPartiallyIncluded(false)) {
        	List<HiViewNode> filtered = new ArrayList<HiViewNode>();
            for (HiViewNode child : node.getChildSnapshot()) {
                if (!child.isIncluded()) filtered.add(child);
            }

            // The root's wrap is labelled "(default)" instead of using the root's display name.
            addWrap(node.isRoot() ? "(default)" : node.getDisplayName(false), node, filtered);
        }
    }

    @Override
    protected boolean isNested() {
        return false;
    }
}
