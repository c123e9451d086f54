/*
 * When a node has mixed children, the children that are not counted are wrapped into a new group
 * named after that node; with deep set, this repeats through every descendant. apply resolves the
 * target FqnReference, calls tidyNode on it and, if deep is set, walks the subtree through
 * tidyChildren. It then delegates to GroupWrapAction.apply. tidyNode hands each wrap to addWrap.
 * writeParams3 and loadFromElement persist deep and the target.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * A TopDown restructuring action which adds group wraps around a mixed set of children at 
 * each node. Can be applied either on a single node or on all. 
 * 
 */
public class TidyNode extends GroupWrapAction
{

    private HiNode node;

    private FqnReference target = null;

    private boolean deep = false;
    
    public static String typeName2 = "tidy";

    TidyNode(Element element)
    {
        super(element);
    }

    /**
     * The no-argument form is a deep tidy of the whole model.
     */
    TidyNode()
    {
        this(null, true);
    }

    /**
     * 
     * @param nodeIn can be null to tidy the entire logical model.
     * @param deep if true then tidy all children as well
     */
    TidyNode(HiNode nodeIn, boolean deep)
    {
        // A null node gives the description "Deep tidy" whatever deep is; otherwise it is "Tidy
        // from " plus the node's label.
        super((nodeIn == null ? "Deep tidy" : "Tidy")
                + (nodeIn == null ? "" : " from " + nodeIn.getLabel(false)));

        this.node = nodeIn;
        this.deep = deep;

        // A null or root node is stored as an FqnReference built without arguments, and other
        // nodes as a reference to themselves.
        if ((this.node == null) || this.node.isRootNode())
        {
            this.target = new FqnReference();
        }
        else
        {
            this.target = new FqnReference(this.node);
        }

    }

    @Override
    public String getType()
    {
        return typeName2;
    }

    @Override
    protected Element writeParams3(Element root)
    {
        Element elParams = new Element("params");
        root.addContent(elParams);

        elParams.setAttribute("deep", (new Boolean(deep)).toString());
        target.writeTo("target", elParams);

        return elParams;
    }

    @Override
    public String getDescriptionText()
    {
        if (target == null)
        {
            return "Source cannot be null";
        }
        return null;
    }

    @Override
    void loadFromElement()
    {
        Element element = this.element.getChild("params");
        // Without a params element, target keeps its initial null and super.loadFromElement is
        // skipped, so apply later returns "Source not set".
        if (element == null)
        {
            return;
        }

        if (element.getAttributeValue("deep") != null)
            deep = (new Boolean(element.getAttributeValue("deep"))).booleanValue();

        target = new FqnReference(element, "target");

        super.loadFromElement();
    }

    @Override
    protected String apply(HierarchyModel logicalModel, int cycle)
    {

        if (target == null)
        {
            return "Source not set";
        }

        node = target.findNode(logicalModel, cycle, false);

        if (node != null)
        {
            tidyNode(node);
        }

        if (deep)
        {
            // If the target is not found, a deep tidy still runs from the model root; a shallow
            // one does nothing before delegating.
            tidyChildren((node != null ? node : logicalModel.root));
        }

        return super.apply(logicalModel, cycle);
    }

    private void tidyChildren(HiNode node2)
    {
        // Depth-first: each child is tidied before its own children; the start node itself is
        // tidied by apply, not here.
        for (HiNode child : node2.getChildNodes())
        {
            tidyNode(child);
            tidyChildren(child);
        }
    }

    private void tidyNode(HiNode node2)
    {
        // Three guards in turn: the node must accept children, be counted and have mixed children;
        // failing any one leaves it untouched.
        if (!node2.canHaveChildren())
        {
            return;
        }

        if (!node2.isCounted())
        {
            return;
        }

        if (!node2.isMixedChildren(false))
        {
            return;
        }

        // for a mixed set of children, add a wrap around all of the non
        // counted/grouped children
        ArrayList<HiNode> wrapset = new ArrayList<HiNode>();
        // Only children whose isCounted is false go into the wrap set.
        for (HiNode child : node2.getChildNodes())
        {
            if (child.isCounted() == false)
            {
                wrapset.add(child);
            }
        }

        // The wrap takes the node's name, or "(default)" at the root.
        addWrap((node2.isRootNode() ? "(default)" : node2.getName(false)), node2, wrapset);

    }

    /**
     * This action reports to GroupWrapAction that wrap names need not be unique.
     */
    @Override
    protected boolean isUniqueNaming()
    {
        return false;
    }
}
