/*
 * Runnable that repaints one BrowserTree. setHiView queues it on the event dispatch thread after
 * repopulating.
 */
package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.tree.TreeUtils;

class TreeRefresher implements Runnable {

    final BrowserTree tree;

    TreeRefresher(BrowserTree tree) {
        this.tree = tree;
    }

    @Override
    public void run() {
        TreeUtils.repaintTree(tree);
    }

}
