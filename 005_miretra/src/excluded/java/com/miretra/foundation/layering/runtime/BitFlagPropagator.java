package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Row;

import java.util.List;

/**
 * Recalculates flag bits across the nodes and relations of a RuntimeModel.
 * <p>
 * Subclasses override {@link #computeFlag(Object)} and
 * {@link #computeDependencyFlag(LSRDependency)} to define which flag bits apply.
 * </p>
 */
public class BitFlagPropagator {

    /**
     * Maps a dependency value of a node to flag bits. Subclasses override this.
     *
     * @param value a dependency value of a node
     * @return the flag bits for the value (0 if no flags apply)
     */
    public int computeFlag(Object value) {
        return 0;
    }
    
    /**
     * Maps a dependency of a relation to flag bits. Subclasses override this.
     */
    public int computeDependencyFlag(LSRDependency dependency) {
        return 0;
    }

    // ====================================================================
    // Public API
    // ====================================================================

    /**
     * Full recalculation of every container and every node's flags.
     */
    public final void propagateAll(RuntimeModel model) {
        propagateFrom(model, null);
    }

    public final void propagateFrom(RuntimeModel model, Container2 root) {
        for (int i = 0; i < model.getContainerCount(); i++) {
            Container2 container = model.getContainer(i);
            // With a root given, only a container identical to it is recalculated.
            if (root == null || container == root) {
                propagateScope(container);
            }
        }
    }

    /**
     * Recalculates flags for a single top-level container node.
     */
    public final void propagateNode(LayerResolver node) {
        propagateScope(node);
    }

    // ====================================================================
    // Internal propagation.
    // ====================================================================

    private void propagateScope(Grid2 scope) {
        for (int r = 0; r < scope.getRowCount(); r++) {
            Row row = scope.getRow(r);
            for (int c = 0; c < row.getCellCount(); c++) {
                LayerNode node = (LayerNode) row.getCell(c);
                propagateElement(node);
            }
        }
    }

    /**
     * Clears the node's flags, recalculates its nested grid and its outbound
     * relations, ORs in the flags of its dependencies and merges the result
     * into the parent cell.
     */
    public final void propagateElement(LayerNode node) {
        // Flags are cleared before the nested grid runs, because children OR their flags into this
        // node as they finish.
        node.setFlags(0);

        // Children are done before dependencies are added, so parents get child flags first; the
        // merge to the parent comes last.
        if (node.hasGrid()) {
            propagateScope(node.getGrid());
        }
        for (int i = 0; i < node.getOutboundLinkCount(); i++) {
            propagateRelation(node.getOutboundRelation(i));
        }

        for (Object dependency : node.getDependencies()) {
            int f = computeFlag(dependency);
            node.setFlags(node.getFlags() | f);
        }
        
        // Let children escalate flags to parent
        if (node.getParentCell() != null) {
            // Flags only ever accumulate upward through OR; a parent not recalculated keeps stale
            // bits.
            mergeFlags(node, (LayerNode) node.getParentCell());
        }
    }

    protected final void mergeFlags(LayerNode child, LayerNode parent) {
        parent.setFlags(parent.getFlags() | child.getFlags());
    }

    /**
     * Recalculates flags for a single relation.
     */
    public final void propagateRelation(LayerRelation relation) {
        // Relation flags are replaced, not merged; no dependencies gives 0.
        int f = 0;
        @SuppressWarnings("unchecked")
        List<LSRDependency> deps = relation.getDependencies();
        for (LSRDependency dep : deps) {
            f |= computeDependencyFlag(dep);
        }
        relation.setFlags(f);
    }
}
