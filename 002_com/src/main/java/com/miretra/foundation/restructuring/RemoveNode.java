package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.navigatable.NavigatableItem;

import org.jdom.Element;

/**
 * Remove a node from the model. By default will not allow deleting a node with children, unless
 * that node is a leaf counter. Can be setup to forbid deletion of any nodes with children.
 *  
 *
 */
public class RemoveNode extends RestructureAction
{

    public static String typeName = "remove-node";

    /** load time */
    private FqnReference source;

    /** need to know which child to remove. Null if the node itself is to be removed */
    private String sourceChildName = null;

    private String sourceChildType = null;

    /** restrict to removing the node if it has no children. */
    private boolean onlyIfEmpty = false;

    /** can only remove a group which is empty of source items */
    protected boolean onlyIfEmptyOfEntities = false;

    /** Load/apply time target */
    public HiNode node;

    /** Load/apply time target */
    protected HiNode parentNode;

    RemoveNode(Element element)
    {
        super(element);
        source = null;
        parentNode = null;
        node = null;
    }

    RemoveNode(FqnReference ref)
    {
        super("Remove " + ref.fqn);
        source = null;
        parentNode = null;
        node = null;
        source = ref;
    }

    /**
     * Create using an actual node.
     */
    RemoveNode(HiNode nd)
    {
        // Sets onlyIfEmptyOfEntities from canRemove, so it is false for a ModelNode or a leaf
        // group; with it set, apply later leaves a node that has become a leaf group in place.
        super("Remove " + nd.getLabel(true));
        source = null;
        parentNode = null;
        node = null;
        node = nd;
        parentNode = nd.getParent2();
        onlyIfEmptyOfEntities = canRemove();
        source = new FqnReference(nd);
    }

    /**
     * False for a ModelNode and for a node where isLeafGroup(true) holds; node must already be
     * set.
     */
    protected boolean canRemove()
    {
        if (node instanceof ModelNode)
        {
            return false;
        }

        return !node.isLeafGroup(true);
    }

    /** Called when scrapping this prior to replay */
    @Override
    public void reset()
    {
        // Keeps source, child name and flags so apply can resolve the node again.
        super.reset();
        parentNode = null;
        node = null;
    }

    /** Navigate to the source being removed */
    @Override
    public NavigatableItem getNavigatable()
    {
        return source.toNavigatableItem();
    }

    public HiNode getNode()
    {
        return node;
    }

    @Override
    public String getType()
    {
        return typeName;
    }

    @Override
    public HiNode getModelItem()
    {
        return parentNode;
    }

    @Override
    protected Element writeParams(Element root)
    {
        Element elParams = new Element("params");
        root.addContent(elParams);

        source.writeTo("source", elParams);
        // Flags are written only when true; an absent attribute loads as false.
        if (onlyIfEmpty)
        {
            elParams.setAttribute("onlyIfEmpty", (new Boolean(onlyIfEmpty)).toString());
        }
        if (onlyIfEmptyOfEntities)
        {
            elParams.setAttribute("onlyIfEmptyOfEntities", (new Boolean(onlyIfEmptyOfEntities)).toString());
        }
        if (sourceChildName != null)
        {
            elParams.setAttribute("sourceChildName", sourceChildName);
        }
        if (sourceChildType != null)
        {
            elParams.setAttribute("sourceChildType", sourceChildType);
        }
        return elParams;
    }

    @Override
    void loadFromElement()
    {
        Element element = this.element.getChild("params");
        source = new FqnReference(element, "source");

        String temp = element.getAttributeValue("onlyIfEmpty");
        if (temp != null)
        {
            // Boolean parsing gives true only for the text "true" in any case; anything else is
            // false.
            onlyIfEmpty = (new Boolean(temp)).booleanValue();
        }

        temp = element.getAttributeValue("onlyIfEmptyOfEntities");
        if (temp != null)
        {
            onlyIfEmptyOfEntities = (new Boolean(temp)).booleanValue();
        }

        if (element.getAttributeValue("sourceChildName") != null)
            sourceChildName = element.getAttributeValue("sourceChildName");
        if (element.getAttributeValue("sourceChildType") != null)
            sourceChildType = element.getAttributeValue("sourceChildType");
    }

    /**
     * Return non null on issue.
     */
    @Override
    public String getDescriptionText()
    {
        if (source == null)
        {
            return "Source cannot be null";
        }
        return null;
    }

    @Override
    protected String apply(HierarchyModel logicalModel, int cycle)
    {
        node = source.findNode(logicalModel, cycle, false);
        if (node == null)
        {
            return "Source not found.";
        }

        if (sourceChildName != null)
        {
            node = RestructuringHelper.findChild(node, sourceChildName, sourceChildType);
            if (node == null)
            {
                return "Could not find child " + sourceChildName + " in " + source;
            }
        }

        // Recorded before removal; undo adds the node back to this parent and getModelItem returns
        // it.
        parentNode = node.getParent2();

        // Checked before any change, so a non-empty node is left untouched.
        if (onlyIfEmpty && (node.getChildNodes().size() > 0))
        {
            return "Non empty source cannot be removed in this case.";
        }

        // A leaf group is left in place and the action still reports success.
        if (onlyIfEmptyOfEntities && node.isLeafGroup(true))
            return null;

        if (removeNode())
            return null;
        return "Removal failed.";
    }

    /**
     * Removes the node. Override for alternative behavior. For example, could mark the node as
     * removed.
     * 
     * @return true if removal succeeds.
     */
    protected boolean removeNode()
    {
        // If an override leaves the node attached, undo does nothing.
        return node.detach();
    }

    /**
     * TODO should determine if the restore is faithful (when undo puts to the proper place)...
     */
    @Override
    protected String undo(int cycle, boolean btAdvancing)
    {
        // Nothing to restore while the node is attached, including when apply skipped removal for
        // a leaf group.
        if (node.isAttached())
        {
            return null;
        }

        if ((parentNode != null) && parentNode.isAttached())
        {
            if (parentNode.isInDerivedSubtree())
                return "Cannot undo \"" + description + "\".";

            parentNode.addChild(node);
            // Root states are refreshed only when btAdvancing is set; caches are invalidated from
            // the parent either way.
            if (btAdvancing)
            {
                node.getRoot().refreshStates();
            }
            HiNode.invalidateCaches(parentNode, null);
            return null;
        }
        return "Parent is not attached.";
    }
}
