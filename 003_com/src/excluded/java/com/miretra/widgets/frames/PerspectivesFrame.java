package com.miretra.widgets.frames;

import com.miretra.util.prefs.Options;
import com.miretra.util.prefs.Persistable;
import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.actions.UiFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Top level of frame tree. Although specific in it's XML representation
 * this frame is generic in as much as it can represent multiple perspective
 * 'views'. It is otherwise not a view itself. Each child is a perspective.
 */
public class PerspectivesFrame extends ParentFrame implements Persistable {

    private final String framePrefix;

    /**
     * The panel corresponding to this. Cached to ensure one panel only
     */
    private PerspectivesPanel perspectivesPanel = null;

    /**
     * framePrefix is assigned before load, and the panel is created lazily by
     * getPerspectivesPanel.
     */
    public PerspectivesFrame(Element element, ElementNode parent, FrameFactory factory, String framePrefix) throws ElementNodeException {

        super(element,parent);
		this.framePrefix = framePrefix;

        load(factory);
    }

    /**{@inheritDoc}*/
    protected void buildChildren(FrameFactory factory) throws ElementNodeException {

        // There must be at least one perspective element; any other child elements are not read
        // here.
        List v = getValues("perspective",1,Integer.MAX_VALUE,"Perspectives frame requires at least one perspective");

        for(int i=0; i<v.size(); i++) {
            final Element e = (Element)v.get(i);

			try {
                //create and set id of perspective to calculated value
        		final PerspectiveFrame perspective = (PerspectiveFrame)factory.createFrame(e,this);

                // if frame has no id set, default it to "perspective<n>"
                perspective.setFrameId((perspective.getId()!=null)?perspective.getId():("perspective"+(i+1)));

                //set ids of all frames in the tree
                HashMap typeOccurances = new HashMap();
                for(int j=0; j<perspective.getChildFrameCount(); j++)
                    assignFrameIds(perspective,perspective.getChildFrame(j),typeOccurances);

            } catch(ClassCastException e2) {
                throw new ElementNodeException("Illegal child frame - must be a perspective!");
            }
		}
    }

    /**
     * Frame ids are assigned depth first, each parent before its children. The first use of a name
     * gets no number and later uses are numbered from 1: vsplitter, then vsplitter1, vsplitter2,
     * all prefixed with the perspective id, e.g. perspective1.vsplitter1.
     */
    private void assignFrameIds(PerspectiveFrame perspective, AbstractFrame child, Map typeOccurances) {
        String id = (child.getId()!=null)?child.getId():child.getTypeName();

        String newid = perspective.getFrameId() + "." + id;

        Integer occurances = (Integer)typeOccurances.get(id);

        if(occurances==null) {
            child.setFrameId(newid);
            typeOccurances.put(id,new Integer(1));
        } else {
            child.setFrameId(newid + occurances.toString());
            typeOccurances.put(id,new Integer(occurances.intValue()+1));
        }

        if(child instanceof ParentFrame) {
            ParentFrame composite = (ParentFrame)child;
            for(int i=0; i<composite.getChildFrameCount(); i++)
                assignFrameIds(perspective,composite.getChildFrame(i),typeOccurances);
        }
    }

    /**
     * The first call fixes the UiFactory. Later calls return the same panel and ignore the
     * argument.
     */
    public PerspectivesPanel getPerspectivesPanel(UiFactory builder) {
		if(perspectivesPanel==null)
        	perspectivesPanel = new PerspectivesPanel(this,builder);
        return perspectivesPanel;
    }

    /**
     * Throws until the overload that takes a factory has been called once.
     */
    public PerspectivesPanel getPerspectivesPanel()  {
        if(perspectivesPanel==null)
            throw new UnsupportedOperationException("To initialize the panel, please use getPerspectivesPanel(HWActionFactory)");
        return perspectivesPanel;
    }

	public Component getComponent() {
		return getPerspectivesPanel();
	}

    public final int getPerspectiveCount() {
        return getChildCount();
    }

    public final PerspectiveFrame getPerspective(int i) {
        return (PerspectiveFrame)getChild(i);
    }

    /**{@inheritDoc}*/
    protected void saveState(AbstractFrame frame) {
        throw new UnsupportedOperationException();
    }

    /**{@inheritDoc}*/
    protected void restoreState() {
        throw new UnsupportedOperationException();
    }

    /**
     * Needs the panel to exist. The key is framePrefix followed by "-active-perspective".
     */
    public void save(Options options) {
        options.getNode("frames").put(framePrefix + "-active-perspective",perspectivesPanel.getSelected().getFrameId());
    }

    public void restore(Options options) {
        String selected = options.getNode("frames").get(framePrefix + "-active-perspective");
        // Matched by frame id, as save stores it. A missing or unknown id leaves the current
        // selection unchanged.
        PerspectiveFrame perspective = null;
        for(int i=0; i<getPerspectiveCount(); i++)
            if(getPerspective(i).getFrameId().equals(selected))
                perspective = getPerspective(i);
        if(perspective!=null)
            perspectivesPanel.select(perspective);
    }

}
