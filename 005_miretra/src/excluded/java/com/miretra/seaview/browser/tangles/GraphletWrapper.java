package com.miretra.seaview.browser.tangles;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.Item;
import com.miretra.widgets.NodeUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Graphlet wrapper; convenience class to hold a graphlet with its origin,
 * label and attachment.
 */
public class GraphletWrapper implements PartitionInfo {

    private final Graphlet graphlet;

    private String label;

    private Partitioner attachment;

    private final Item origin;

    private final int uniqueCount;

    public GraphletWrapper(Graphlet graphlet, Item origin) {
        this.graphlet = graphlet;
        this.origin = origin;

        // count the distinct parents of the members
        Set unique = new HashSet();
        // Counting stops at the first member that has no item behind it, so members after it are
        // not counted.
        for (Iterator it = graphlet.getMembers().iterator(); it.hasNext();) {
            Item member = NodeUtils.findNode(it.next());
            if (member == null)
                break;
            unique.add(member.getParent2());
        }

        // An empty set is stored as -1, never 0, e.g. when there are no members or the first
        // member has no item.
        uniqueCount = unique.size() > 0 ? unique.size() : -1;
    }

    /**
     * @return graphlet
     */
    public Graphlet getGraphlet() {
        return graphlet;
    }

    /**
     * @return host graph
     */
    public Graph2 getGraph() {
        return graphlet.getGraph();
    }

    /**
     * @return size
     */
    public int getSize() {
        return graphlet.getMembers().size();
    }

    /**
     * Re-applies the wrapped graphlet.
     */
    public void reset() {
        graphlet.apply();
    }

    /**
     * @return number of unique parents, or -1 if none
     */
    public int getUniqueCount() {
        return uniqueCount;
    }

    /**
     * @return origin
     */
    public Item getNode() {
        // Without an origin this throws rather than returning null.
        if (origin == null)
            throw new IllegalStateException("Origin is null");
        return origin;
    }

    public String getName() {
        return "GraphletWrapper: graph not available";
    }

    /**
     * @return true
     */
    public boolean isSingle() {
        return true;
    }

    /**
     * @return attachment
     */
    public Partitioner getPartitioner() {
        return attachment;
    }

    /**
     * Set an attachment
     */
    public void setAttachment(Partitioner attachment) {
        this.attachment = attachment;
    }

    /**
     * @return label
     */
    public String getLabel() {
        // Falls back to the graphlet's own string when no label is set. toString returns the same
        // text, so lists that render the wrapper show its label.
        return label != null ? label : graphlet.toString();
    }

    /**
     * Set label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return getLabel();
    }

}
