/*
 * Tree node for the ItemPicker popup. It hands its picker to ContainmentNode and overrides
 * createChild so every descendant is also a ChooserNode of the same picker.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.hinode.HiNode;

class ChooserNode extends ContainmentNode {

    final ItemPicker owner;

    ChooserNode(ItemPicker owner, ContainmentNode parent, HiNode model) {
        super(parent, model, owner, false);
        this.owner = owner;
    }

    @Override
    protected ContainmentNode createChild(ContainmentNode parent, HiNode model) {
        return new ChooserNode(owner, parent, model);
    }

}
