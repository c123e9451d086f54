/*
 * Holds one perspective's single child frame in a one-cell panel and tracks which selectable frame
 * inside it is selected, telling FrameSelectionListeners when that changes. Building selects the
 * first selectable frame found depth-first. Maximizing a descendant swaps its component into the
 * panel via setContent, and restoreState puts the first child's component back.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A perspective 'view'; holds a single child frame and tracks the
 * selected frame within it.
 */
public class PerspectiveFrame extends ParentFrame {

    private final JPanel contentPanel;

    private final List listeners = new ArrayList();

    private SelectableFrame selectedChild = null;

    public PerspectiveFrame(
            Element element,
            ElementNode parent,
            FrameFactory factory) throws ElementNodeException {
        super(element,parent);

		// Must exist before load, because buildChildren adds the child's component to it.
		this.contentPanel = new JPanel(new GridLayout(1,1));

        //build the children
        load(factory);
    }

    /**{@inheritDoc}*/
    protected void buildChildren(FrameFactory factory) throws ElementNodeException {
		List frames = getValues("frame",1,1,"Perspective requires one and only one child frame");

		//create child frame containing the content area
		final AbstractFrame child0 = factory.createFrame((Element)frames.get(0),this);

        contentPanel.add(child0.getComponent());

        //by default select the first selectable frame in the tree under this perspective
		selectFirstSelectable(this);
    }

    /**
     * Pre-order depth-first search that stops at the first SelectableFrame; its setSelected(true)
     * reaches selectChild through getPerspective. Returns false if the subtree has none, leaving
     * selectedChild null.
     */
    private boolean selectFirstSelectable(ElementNode current) {
        if(current instanceof SelectableFrame) {
            ((SelectableFrame)current).setSelected(true);
            return true;
        } else {
            for(int i=0; i<current.getChildCount(); i++) {
                if(selectFirstSelectable(current.getChild(i)))
                    return true;
            }
            return false;
        }
    }
    
    public void addListener(FrameSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FrameSelectionListener listener) {
        listeners.remove(listener);
    }

    public AbstractFrame getFirstChild() {
        return getChildFrame(0);
    }

    public Component getComponent() {
		checkLoaded();
        return contentPanel;
    }

    /**
     * Returns the element id of this perspective; the <i>is set</i> check is skipped
     */
    public String getFrameId() {
        // Returns the inherited id field rather than the value given to setFrameId, so it does not
        // throw when no frame id was set.
        return this.id;
    }

    /**
     * Sets content area to the given frame
     */
    protected void setContent(AbstractFrame frame) {
        showContent(frame);
    }

    public void selectChild(SelectableFrame child) {
        // Re-selecting the current child does nothing. The previous child is deselected first;
        // setSelected(false) does not call back here, so there is no loop.
        if(this.selectedChild!=child) {
            if(this.selectedChild!=null)
                this.selectedChild.setSelected(false);
            this.selectedChild = child;
            for(int i=0; i<listeners.size(); i++)
                ((FrameSelectionListener)listeners.get(i)).onFrameSelected(this.selectedChild);
        }
    }

    public SelectableFrame getSelectedChild() {
        return selectedChild;
    }

    protected void saveState(AbstractFrame frame) {
        // toggleMaximized does not reach this, because canMaximize rejects frames whose parent is
        // a perspective.
        throw new UnsupportedOperationException();
    }

    protected void restoreState() {
        showContent(getFirstChild());
    }

    private void showContent(AbstractFrame frame) {
        // After removing and adding, revalidate and repaint are needed for Swing to lay out and
        // draw the new content.
        contentPanel.removeAll();
        contentPanel.add(frame.getComponent());
        contentPanel.revalidate();
        contentPanel.repaint();
    }
}
