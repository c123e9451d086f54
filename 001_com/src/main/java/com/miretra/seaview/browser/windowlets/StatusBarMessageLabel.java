/*
 * Status bar label that shows the title of the view reported by the navigation history. It
 * registers itself in its constructor, and both selecting and removing a view set the text to that
 * view's title.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.WindowletListener;

import javax.swing.JLabel;

class StatusBarMessageLabel extends JLabel implements WindowletListener {
    final StatusBar statusBar;


    StatusBarMessageLabel(StatusBar statusBar) {
        // A single space keeps the label's height before any title arrives.
        super(" ");
        this.statusBar = statusBar;

        statusBar.controller.getNavigationHistory().addListener(this);
    }

    @Override
    public void onViewRemoved(HelpTopicProvider tp) {
        setText(tp.getTitle());
    }

    @Override
    public void onViewSelected(HelpTopicProvider tp) {
        onViewRemoved(tp);
    }

    // unimplemented

    @Override
    public void onViewChanged(HelpTopicProvider tp, HiNode node, int childIndex) {
    }

    @Override
    public void onViewDeselected(HelpTopicProvider tp) {
    }
}
