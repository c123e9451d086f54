/*
 * Dissolves a group: each child of the container moves to the container's parent, renamed first if
 * its name would clash there, and then the container is removed. apply rebuilds the children
 * composite from the current model on every run and then delegates to MoveGroupOp.apply. reset
 * clears both children and parentNode so that a replay starts fresh. Only the container reference
 * is persisted.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Moves all nodes in an existing group to the parent and remove the previous container.
 *  
 *
 */
public class UnwrapNode extends MoveGroupOp
{

    public static String typeName = "unwrap";

    private FqnReference container = null;

    private HiNode parentNode = null;

    UnwrapNode(Element element)
    {
        super(element);
    }

    UnwrapNode(HiNode node)
    {
        super("Unwrap " + node.getLabel(true));
        this.container = new FqnReference(node);
    }

    @Override
    public void reset()
    {
        super.reset();
        this.parentNode = null;
        // children are derived by apply, so they are dropped along with parentNode.
        children.clear();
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
    public NavigatableItem getNavigatable()
    {
        return container.toNavigatableItem();
    }

    @Override
    public String getDescriptionText()
    {
        String result = super.getDescriptionText();
        if (result != null)
            return result;

        if (container == null)
            return "Container cannot be null";
        return null;
    }

    @Override
    protected Element writeParams3(Element root)
    {
        Element elParams = new Element("params");
        root.addContent(elParams);

        container.writeTo("container", elParams);
        return elParams;
    }

    @Override
    void loadFromElement()
    {
        Element element = this.element.getChild("params");
        container = new FqnReference(element, "container");
        super.loadFromElement();
    }

    @Override
    protected boolean isEmptyAllowed()
    {
        // An empty container is accepted, and then only the RemoveNode step is queued.
        return true;
    }

    @Override
    protected String apply(HierarchyModel logicalModel, int cycle)
    {
        // Clearing first keeps a second apply from appending duplicate steps.
        children.clear();
        HiNode containerNode = container.findNode(logicalModel, cycle, false);
        if (containerNode == null)
        {
            return "Container not found.";
        }

        parentNode = containerNode.getParent2();

        // build a name index of the parent's children
        NameIndex nodeIndex = RestructuringHelper.buildIndex(containerNode.getParent2());
        RenameNode additionalRename = null;
        for (final Iterator i = containerNode.getChildNodes().iterator(); i.hasNext();)
        {
            final HiNode subNode = (HiNode) i.next();
            // A null result means the child's name is free in the parent; otherwise a RenameNode
            // to a unique name is returned.
            RenameNode itemRename = RestructuringHelper.registerUnique(subNode, nodeIndex);

            // no clash: move without renaming
            if (itemRename == null)
            {
                children.addAction(new MoveNode(subNode, containerNode.getParent2()));
                continue;
            }

            // a child with the same name and type as the container is renamed back after removal
            if (subNode.getName(true).equals(containerNode.getName(true))
                    && subNode.getTypeName().equals(containerNode.getTypeName()))
            {
                // If several children match the container, only the last one's rename is kept.
                additionalRename = itemRename;
            }

            children.addAction(itemRename);
            // The move refers to the child by its new name within the container, because the
            // rename step runs before it.
            children.addAction(new MoveNode(subNode.getParent2(), itemRename.newName, subNode.getTypeName(),
                    containerNode.getParent2()));
        }

        // Removal is queued after all the moves, so the container is empty when it runs.
        children.addAction(new RemoveNode(containerNode));

        if (additionalRename != null)
        {
            // Both names are read now, before any step runs, so the child gets its original name
            // back: a child "util" inside container "util" of the same type is renamed, moved, and
            // renamed back to "util" once the container is gone.
            children.addAction(new RenameNode(containerNode.getParent2(), additionalRename.newName,
                    additionalRename.node.getTypeName(), additionalRename.node.getName(true)));
        }

        return super.apply(logicalModel, cycle);
    }
}
