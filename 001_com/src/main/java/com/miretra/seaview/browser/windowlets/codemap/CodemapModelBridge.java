package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.view.filter.RelationRule;
import com.miretra.foundation.partition.Partition;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NullGraphProvider;
import com.miretra.seaview.browser.windowlets.composition.SliceGraphProvider;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.CompositionGraphWindowlet;

import javax.swing.JFrame;

import org.jdom2.Element;

/**
 * Dependency graph window that follows the codemap selection. It has no explorer link, no side
 * panel and a fixed title.
 */
class CodemapModelBridge extends CompositionGraphWindowlet {

    final CodemapDiagramViewerWindowlet windowlet;

    public CodemapModelBridge(CodemapDiagramViewerWindowlet windowlet,
            RegionalController controller, Element config) {

        super(controller, config);
        this.windowlet = windowlet;

        //default width 500, height 300
        diagramPane.setEdgeCount(true, 500);
        diagramPane.setEdgeCount(false, 300);
    }

    /**
     * Always returns false
     * 
     * @return false, always
     */
    @Override
    protected boolean hasExplorerLink() {
        return false;
    }

    /**
     * Forwards the selection only while this windowlet is active
     */
    @Override
    public void onNavigate(GraphRequest selc) {
        // Selections that arrive while this windowlet is inactive are dropped.
        if (isActive()) super.onNavigate(selc);
    }

    /**
     * Clears the selection, shows the frame and then selects the view node
     * of the current diagram selection.
     */
    @Override
    public void showDialog(JFrame frame) {

        // clear the selection, as necessary        
        onNavigate(new GraphRequest(this, null));
        super.showDialog(frame);

        // set the selection -- based on primary from layer
        HiNode hv = windowlet.resolveItem(windowlet
                .toLayeringArray(windowlet.codemapView.getSelectedItems()));
        // The node comes from the primary item of the codemap view's current selection and may be
        // null.
        onNavigate(new GraphRequest(this, hv));

    }

    /**
     * Overridden so that this window has a fixed title
     */
    @Override
    public String getTitle() {
        return "Dependency graph";
    }

    @Override
    protected Partition findSubject(GraphRequest selc) {

        // A selection with no primary item gives no subject.
        if (selc.getPrimary() == null) { return null; }

        //uses the filter selected in the options panel
        RelationRule fp = (RelationRule) windowlet.optionsPanel.filterSelector
                .getSelectedValue();

        return new SliceGraphProvider(selc.getPrimary(), fp.from);
    }

    //Overridden to customize the infoText
    public String getInfoText() {

        // With no subject, or the null graph provider, only the title is shown. Otherwise the text
        // reads, for example, "Dependency graph for child items of X".
        String text = ((this.subject == null) || (this.subject == NullGraphProvider
                .getInstance())) ? getTitle() : getTitle()
                + " for child items of " + subject;

        return text;
    }

    /**
     * No-op
     */
    public void setRoot(HiNode node) {

    }

    @Override
    protected String getEmptyMessage() {
        return "Nothing to display for this selection ...";
    }

    @Override
    protected String getSettingsKey() {
        return "Selected item contains no child items ...";
    }

    //graph only, no side panel
    @Override
    protected boolean showsSidePanel() {
        return false;
    }
}
