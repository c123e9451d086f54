package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;

/**
 * This interface defines object factory for view keys.
 *
 */
public interface ViewKeyFactory {

    /**
     * This creates the key for the named node using the specified host
     * 
     * @param parent
     *            to use
     * @param name
     *            of node
     * @return new key
     */
    public NamedItem createKey(HiViewNode parent, String name);
}
