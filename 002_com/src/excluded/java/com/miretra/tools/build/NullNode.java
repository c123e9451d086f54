/*
 * Descriptor that carries nothing: every getter returns null or false, and both setters ignore
 * their input. NullProviderFactory hands out a new instance for each requested metric, so callers
 * receive an inactive object instead of null.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;

class NullNode implements Descriptor {
    final NullProviderFactory owner;

    NullNode(NullProviderFactory nullProviderFactory) {
        this.owner = nullProviderFactory;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setTitle(String _title) {
    }

    @Override
    public void setKey(String _key) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public NodeFilter getKind() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public RollupValues getEntry(HiNode _item, boolean _force, boolean _recalc) {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }
}
