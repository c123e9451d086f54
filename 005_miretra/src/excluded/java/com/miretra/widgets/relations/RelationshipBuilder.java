package com.miretra.widgets.relations;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.PartitionElement;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.views.DirectionalRelationship;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemSet;
import com.miretra.foundation.views.Relationship;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.Layering;
import com.miretra.widgets.ItemResolver;

import java.util.List;

/**
 * A relationship builder. Given an initial pair of items (or a layering) can
 * build a relationship in any of the three forms directional, binary or
 * cluster.
 */
public class RelationshipBuilder {

    /**
     * The sets of items for each end
     */
    private final ItemSet[] endpoints = new ItemSet[] {new ItemSet(), new ItemSet()};

    /**
     * The labels for each endpoint
     */
    private final String[] labels = new String[] {null, null};

    /**
     * Set when the endpoints were taken from a layering; such a builder is
     * never empty.
     */
    private boolean fromGraph;

    /**
     * Whether built relationships are enabled
     */
    private boolean enabled = true;

    /**
     * Passed on to the built relationship; null unless built from a layering.
     */
    private Layering layering = null;
    private boolean directional = true;

    /**
     * Constructs a relationship on the basis of an unqualifed pair of items
     *
     * @param depTarget the first endpoint
     * @param depSrc    the second endpoint
     */
    public RelationshipBuilder(Item depTarget, Item depSrc) {
        endpoints[0].add(depTarget);
        endpoints[1].add(depSrc);
    }

    /**
     * Constructs a relationship on the basis of an inferred edge
     *
     * @param inferredEdge pair
     */
    public RelationshipBuilder(InferredEdge inferredEdge) {
        if (inferredEdge == null) return;
        // Ends 0 and 1 come from the edge's endpoints in the same order.
        for (byte b = 0; b < 2; b++)
            getEnds(b).add(inferredEdge.getEndpoint(b).toItem(true));
    }

    /**
     * Constructs a relationship on the basis of an extended dependency
     *
     * @param dep dependency
     */
    public RelationshipBuilder(Dependency2 dep) {
        if (dep == null) return;
        for (byte b = 0; b < 2; b++) {
            PartitionElement lpg = dep.getSide(b).getPartitionElement();
            // A leaf side gives one item; a group side gives all leaves beneath it and takes the
            // group's label as the end label.
            if (lpg.getLeaf() != null) {
                Item sent = ItemResolver.resolve(lpg.getLeaf().getReference().toItem(true));
                getEnds(b).add(sent);
            } else {
                collectEndpoints(lpg.getGroup(), getEnds(b));
                labels[b] = lpg.getGroup().getLabel(false);
            }
        }
    }

    /**
     * Constructs a relationships builder for ends specified by the given
     * layering.
     *
     * @param layering the topmost layering
     */
    public RelationshipBuilder(Layering layering) {
        this(layering, true);
    }

    /**
     * Constructs a relationships builder for ends specified by the given
     * layering.
     *
     * @param layering    the topmost layering
     * @param directional <code>true</code> if directional relationships should be allowed
     */
    public RelationshipBuilder(Layering layering, boolean directional) {
        // The empty prefix makes labels start with a space, e.g. " 'core'".
        this("", layering, directional);
    }

    /**
     * Constructs a relationships builder for ends specified by the given
     * layering and with an optional prefix.
     *
     * @param layering    the topmost layering
     * @param directional <code>true</code> if directional relationships should be allowed
     */
    public RelationshipBuilder(String prefix, Layering layering, boolean directional) {
        this.layering = layering;
        this.directional = directional;
        if (layering == null) return;
        // Each dependency adds its source to end 0 and its target to end 1; ItemSet merges repeats
        // from shared layers.
        for (LSRDependency dep : (List<LSRDependency>) layering.getDependencies()) {
            endpoints[0].add(endpointOf(dep.getSource()));
            endpoints[1].add(endpointOf(dep.getTarget()));
        }
        labels[0] = prefix + " '" + layering.getSourceLayer().getName() + "'";
        labels[1] = prefix + " '" + layering.getTargetLayer().getName() + "'";
        // Marks the builder non-empty even when the layering has no dependencies, so build still
        // returns a relationship.
        fromGraph = true;
    }

    private Item endpointOf(Object node) {
        // Assumes every dependency end is a GraphNode whose user object is an Item; anything else
        // throws ClassCastException.
        return (Item) ((GraphNode) node).userObject;
    }

    /**
     * Recursively collect endpoints from the given group into the item set
     */
    private void collectEndpoints(PartitionGroup pg, ItemSet itemSet) {

        for (ItemIterator it = pg.elements(); it.hasNext(); ) {
            PartitionElement lpg = (PartitionElement) it.next();
            // Nested groups are flattened so only leaf items reach the set.
            if (lpg.getGroup() != null) collectEndpoints(lpg.getGroup(), itemSet);
            else itemSet.add(ItemResolver.resolve(lpg.getLeaf().getReference().toItem(true)));
        }
    }


    /**
     * Returns the set of endpoints (items) on the given end
     *
     * @param end 0 or 1
     * @return see above
     */
    public ItemSet getEnds(byte end) {
        return endpoints[end];
    }

    /**
     * Returns <code>true</code> if this relationship is enabled
     *
     * @return see above
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables or disables the relationships built
     *
     * @param enabled <code>true</code> to enable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns <code>true</code> if there are no endpoints defined.
     *
     * @return see above
     */
    public boolean isEmpty() {
        // Both ends must be empty; one empty end still builds a relationship extending from the
        // other end.
        return endpoints[0].size() == 0 &&
                endpoints[1].size() == 0 && !fromGraph;
    }

    /**
     * Builds the appropriate relationship form
     *
     * @return see above
     */
    public Relationship build() {
        return build(false);
    }

    /**
     * Builds the appropriate relationship form.
     *
     * @param inferred if <code>true</code> then edges already present in the item
     *                 tree are also included in the relationship
     * @return see above
     */
    public Relationship build(boolean inferred) {
        if (isEmpty()) return null;

        Relationship result;
        // At most one item per end gives a binary relationship, where an empty end becomes null
        // through getSingle; more on either end gives a cluster.
        if (endpoints[0].size() <= 1 && endpoints[1].size() <= 1) result =
                new BinaryRelationship(endpoints[0].getSingle(), endpoints[1].getSingle(), enabled,
                        inferred, layering, directional);
        else result = new ClusterRelationship(endpoints[0].getItems(), endpoints[1].getItems(), enabled, inferred, layering, directional);
        for (byte b = 0; b < 2; b++)
            result.setEndpointLabel(b, labels[b]);

        return result;

    }

    /**
     * Builds a directional relationship in the given direction
     *
     * @param direction the direction of the relationship.
     * @return see above
     */
    public Relationship buildDirectional(byte direction) {
        return buildDirectional(direction, false);
    }

    /**
     * Builds a directional relationship in the given direction
     *
     * @param direction the direction of the relationship.
     * @param inferred  passed on to the directional relationship
     * @return see above
     */
    public Relationship buildDirectional(byte direction, boolean inferred) {
        if (isEmpty()) return null;

        // Directional relationships only exist for single items; clusters throw instead of
        // returning null.
        if (endpoints[0].size() <= 1 && endpoints[1].size() <= 1) {
            Relationship result = new DirectionalRelationship(endpoints[0].getSingle(),
                    endpoints[1].getSingle(), enabled, direction, inferred);
            for (byte b = 0; b < 2; b++)
                result.setEndpointLabel(b, labels[b]);
            return result;
        } else
            throw new IllegalArgumentException("Directional" +
                    "relationship not defined for clusters");
    }

    /**
     * A simple string description of the relationship
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(endpoints[0]);
        sb.append(" --> ");
        sb.append(endpoints[1]);
        return sb.toString();
    }
}
