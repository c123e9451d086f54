package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Override;

/**
 * Holds one relation and the allowed value that OpSetRelationStates will apply to the link between
 * its ends.
 */
class PendingRelationState {
    /**
     * the original relation
     */
    Override relation = null;

    /**
     * the state to set to
     */
    boolean flag = true;

    /**
     * for access to enclosing class...
     */
    final OpSetRelationStates owner;

    public PendingRelationState(OpSetRelationStates owner, Override relation, boolean newState) {
        this.owner = owner;
        this.relation = relation;
        flag = newState;
    }

}
