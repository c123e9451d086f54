/*
 * Puts exactly two child frames side by side or stacked in a BarSplitPane, with orientation and
 * initial divider taken from the element's attributes. The divider position is kept in three
 * places: in the divide-at attribute on refreshAll, in Options under the frame id on save and
 * restore, and in a field while a child is maximized. saveState records it before the child's
 * component moves to the perspective, and restoreState puts both components back and applies it
 * again.
 */
package com.miretra.widgets.frames;

import com.miretra.util.prefs.Options;
import com.miretra.util.prefs.Persistable;
import com.miretra.io.codec.XmlUtil;
import com.miretra.io.codec.xml.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.BarSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.jdom.Element;

/**
 * Frame whose children are split by a BarSplitPane.
 */
public class SplitFrame extends ParentFrame implements Persistable {

    private final JSplitPane splitter;

    /**
     * Pixel location recorded by saveState; 0 until a child is first maximized.
     */
    private int dividerLocation = 0;

    /**
     * Proportion still waiting for the pane to get a size; NaN means none, and restore sets NaN so
     * that a restored pixel location is not overwritten.
     */
    private double pendingDivide = Double.NaN;

    /**
     * A proportional divider location needs the pane's real size, so a one-shot listener applies
     * it on the first resize with positive width and height.
     */
    private void setProportionalLocation(double proportion) {
        pendingDivide = proportion;
        splitter.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if(splitter.getWidth()>0 && splitter.getHeight()>0) {
                    splitter.removeComponentListener(this);
                    if(!Double.isNaN(pendingDivide)) {
                        splitter.setDividerLocation(pendingDivide);
                    }
                }
            }
        });
    }

    public SplitFrame(Element element,ElementNode parent,FrameFactory factory) throws ElementNodeException {
        super(element,parent);

        this.splitter = new BarSplitPane();

        //set orientation
        String orientationAttr = element.getAttributeValue("orientation");
        if("horizontal".equalsIgnoreCase(orientationAttr)) {
            splitter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        } else if("vertical".equalsIgnoreCase(orientationAttr)) {
            splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        } else {
            // An unknown or missing orientation is only reported, and the orientation is left
            // unchanged.
            System.err.println("Invalid value '" + orientationAttr  + "' for frameset orientation setting for frameset");
        }

        //set divider location
        String divideAt = element.getAttributeValue("divide-at");
        // divide-at may be a percentage, e.g. '30%' gives 30/100 = 0.3 applied on first resize, or
        // a pixel count such as '250'. A decimal like '30.5%' fails Integer.parseInt and is only
        // reported. A missing attribute means 50%.
        if(divideAt!=null) {
            try {
                if(divideAt.endsWith("%")) {
                    String value = divideAt.substring(0,divideAt.length() - 1);
                    double d = (double)Integer.parseInt(value) / 100;
                    setProportionalLocation(d);
                } else {
                    int d = Integer.parseInt(divideAt);
                    splitter.setDividerLocation(d);
                }
            } catch(NumberFormatException e) {
                System.err.println("NumberFormatException encountered for value '" + divideAt + "' while setting frameset divider location");
            }
        } else {
            setProportionalLocation(0.5d);
        }

        // load runs last because buildChildren puts the child components into the splitter created
        // above.
        load(factory);
    }

    /**{@inheritDoc}*/
    protected void buildChildren(FrameFactory factory) throws ElementNodeException {
        List children = getValues("frame",2,2,"SplitFrame requires two child elements");
        for(int i=0; i<children.size(); i++) {
            Element frameElement = (Element)children.get(i);
            AbstractFrame frame = factory.createFrame(frameElement,this);

            Component c = frame.getComponent();

            if(c instanceof JComponent) {
                JComponent c2 = (JComponent)c;
                //this is set because otherwise split pane will not allow
                //divider to be dragged further than initial value
                c2.setMinimumSize(new Dimension(0,0));
            }

            if(i==0) {
                splitter.setLeftComponent(c);
            } else {
                splitter.setRightComponent(c);
            }
        }
    }

    public Component getComponent() {
        return splitter;
    }

    /**
     * PerspectivesFrame uses this name as the frame's id segment; it ignores any element id and
     * depends only on orientation.
     */
    protected String getTypeName() {
        return (splitter.getOrientation()==JSplitPane.VERTICAL_SPLIT)?"hsplitter":"vsplitter";
    }

    public void saveState(AbstractFrame frame) {

        //store the current divider location
        dividerLocation = splitter.getDividerLocation();
    }

    public void restoreState() {
        // The maximized child's component was moved into the perspective panel, so both children
        // are put back before the recorded divider is applied again.
        splitter.setLeftComponent(getChildFrame(0).getComponent());
        splitter.setRightComponent(getChildFrame(1).getComponent());

        splitter.resetToPreferredSizes();

        //reset the divider location after being maximized - when
        //a frame is maximized, its sibling is saved, so this will be
        //restored too
        splitter.setDividerLocation(dividerLocation);
    }

    public void refreshAll() {

        // Writes the current pixel location, so a percentage such as '30%' is replaced by a pixel
        // value in the element.
        XmlUtil.setAttribute(element,"divide-at",splitter.getDividerLocation());

        super.refreshAll();
    }
    

    public void save(Options options) {
        if(hasFrameId()) {
            Options subtree = options.getNode("frames");
            // Stored under the frame id in the frames node, e.g. key 'perspective1.vsplitter'.
            subtree.put(getFrameId(),splitter.getDividerLocation());
        } else
            System.err.println("Warning - unable to persist splitter state because frame id is not set!?");
    }

    public void restore(Options options) {
        if(hasFrameId()) {
            Options subtree = options.getNode("frames");
            // Defaults to the current location, so a missing key leaves the divider alone; a
            // different stored value cancels the pending proportion, so the first resize cannot
            // overwrite it.
            int location = subtree.getInt(getFrameId(),splitter.getDividerLocation());
            if(location!=splitter.getDividerLocation()) {
                pendingDivide = Double.NaN;
            }
            splitter.setDividerLocation(location);
        } else
            System.err.println("Warning - unable to restore splitter state because frame id is not set!?");
    }
}
