package com.miretra.widgets.frames;

import com.miretra.util.xml.XmlUtil;
import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.util.ClassNames;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jdom.Element;

/**
 * Abstract frame, which together with descendents, represents the frame tree
 * built from XML elements.
 * <p>
 * A frame decribes how to 'lay out' the windows/panels necessary
 * to assemble the user interface. A frame is not a window.
 * Each <i>Perspective</i> is a child of the root frame; a perspective has
 * a single child frame. A leaf frame can be maximized within its perspective.
 * </p>
 */
public abstract class AbstractFrame extends ElementNode {

	private boolean maximized = false;

	private String frameId;

    public AbstractFrame(
			Element element,
			ElementNode parent,
			boolean deferLoading) {
        super(element,parent,deferLoading);
	}

    protected abstract void buildChildren(FrameFactory factory) throws ElementNodeException;

	public abstract Component getComponent();

    /**
     * Receives the FrameFactory passed to load. Any other throwable is wrapped, so callers only
     * ever see ElementNodeException.
     */
    protected final void onLoad(Object args) throws ElementNodeException {
        try {
			buildChildren((FrameFactory)args);
        } catch(ElementNodeException e) {
            throw e;
        } catch(Throwable t) {
            throw new ElementNodeException(t);
        }
    }

    public void refreshAll() {
        // "prioritized" is written while maximized. Otherwise an existing attribute is updated
        // to false.
        if(maximized || element.getAttribute("prioritized")!=null)
            XmlUtil.setAttribute(element,"prioritized",maximized);
        super.refreshAll();
    }

    /**
     * Uses the id, then the type attribute, then the class name. PerspectivesFrame builds frame
     * ids from this value.
     */
    protected String getTypeName() {
	    if(getId()!=null)
			return getId();
	    else {
		   	String typeAttr = getElement().getAttributeValue("type");
		    return typeAttr!=null?typeAttr:ClassNames.simpleName(this);
    	}
    }
    
    public String getFrameId() {
        if(hasFrameId())
            return frameId;
        else
            throw new IllegalStateException("Frame id has not yet been set!");
    }

    //id to be the qualified id e.g perspective1.hsplitter10.tree1
    public void setFrameId(String frameId) {
        // A frame id can be set only once; a second call throws. onFrameIdSet runs after the field
        // is assigned.
        if(!hasFrameId()) {
            this.frameId = frameId;
            onFrameIdSet();
        } else
            throw new IllegalStateException("Frame id has already been set as " + this.frameId);
    }

    public final boolean hasFrameId() {
        return frameId != null;
    }
    
    protected void onFrameIdSet() {
	    //do nothing by default
    }

	public final AbstractFrame getParentFrame() {
	    return (parent instanceof AbstractFrame)?(AbstractFrame)parent:null;
	}

    public final ParentFrame getParentComposite() {
	    return (parent instanceof ParentFrame)?(ParentFrame)parent:null;
	}

    /**
     * Walks up through the parent composites. Returns null when the frame is not under a
     * perspective.
     */
    public final PerspectiveFrame getPerspective() {
		if(this instanceof PerspectiveFrame)
			return (PerspectiveFrame)this;

		ParentFrame parent = getParentComposite();
        return parent==null?null:parent.getPerspective();
    }

    public final boolean canMaximize() {
	    // Requires a selectable frame inside a perspective but not its direct child. The direct
	    // child already fills the whole perspective.
	    return (this instanceof SelectableFrame) && !(parent instanceof PerspectiveFrame) && (getPerspective()!=null);
	}

	public final boolean isMaximized() {
	    return maximized;
	}

	/**
	 * Returns true only when the layout changed. Returns false when the frame cannot be maximized.
	 */
	public final boolean toggleMaximized() {
		boolean layoutChange = false;

		if(canMaximize()) {
		    if(isMaximized()) {
			    maximized = false;

			    //restore the parent composite
			    getParentComposite().restoreState();

				//must also restore the perspective itself
				getPerspective().restoreState();
		    } else {
			    maximized = true;

			    //saved the non maximized siblings
			    getParentComposite().saveState(this);

			    //remove siblings and set the only child to be this frame
			    getPerspective().setContent(this);
		    }

			layoutChange = true;
		}

		return layoutChange;
	}    

    private class MaximizeAction extends AbstractAction {

        MaximizeAction() {
            super("Maximize");
        }

        public void actionPerformed(ActionEvent e) {
            toggleMaximized();
        }

    }

}
