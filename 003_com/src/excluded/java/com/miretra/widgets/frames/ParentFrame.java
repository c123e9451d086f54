package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNode;

import org.jdom.Element;

/**
 * Not to be confused with java.awt.Frame. A frame containing one or more
 * child frames.
 */
public abstract class ParentFrame extends AbstractFrame {

    /**
     * Never deferred. Subclasses call load(factory) themselves once their own fields are set.
     */
    public ParentFrame(Element element,ElementNode parent) {
        super(element,parent,false);
    }

	/**
	 * Called with the frame about to be maximized, before the perspective shows that frame alone.
	 * restoreState undoes it on un-maximize.
	 */
	protected abstract void saveState(AbstractFrame frame);
	
    protected abstract void restoreState();

    public final int getChildFrameCount() {
        return super.getChildCount();
    }

    public final AbstractFrame getChildFrame(int i) {
        return (AbstractFrame)super.getChild(i);
    }

}
