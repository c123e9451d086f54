/*
 * Shows two child frames side by side or stacked in a split pane, placing the divider from the
 * divide-at attribute and saving or restoring it in options under the frame id. A percentage
 * divide-at, or one half when the attribute is absent, waits as a pending proportion and is
 * applied at the first resize to a real size; a pixel value is set at once. A restored pixel
 * location that differs from the current one clears the pending proportion, so that proportion
 * cannot later override it. captureState records the divider, and resetAll writes it back into the
 * element before the inherited reset.
 */
package com.miretra.widgets.frame;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.DeferredSplitPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.jdom2.Element;

public class SplitFrame extends ContainerFrame implements OptionsStore {
    private final JSplitPane splitPane;
    private int dividerLocation = 0;

    /**
     * NaN means no proportion is waiting; otherwise it holds a fraction, such as 0.3 for 30%.
     */
    private double pendingOffset = Double.NaN;

    // A pane not yet sized would take the proportion of zero, so it is applied on the first
    // resize to a real size.
    private void setProportionalLocation(double proportion) {
        pendingOffset = proportion;
        splitPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Events while either dimension is zero are ignored and the listener stays. On the
                // first real size the listener removes itself, so later resizes keep wherever the
                // divider has been moved.
                if (splitPane.getWidth() > 0 && splitPane.getHeight() > 0) {
                    splitPane.removeComponentListener(this);
                    if (!Double.isNaN(pendingOffset)) {
                        splitPane.setDividerLocation(pendingOffset);
                    }
                }
            }
        });
    }

    //============================================================================
    //  Construction
    //============================================================================

    public SplitFrame(Element frameDefinition, ElementNode parent, FrameFactory factory) throws ElementNodeException {
        super(frameDefinition, parent);
        splitPane = new DeferredSplitPane();

        /*
         * A -> Orientation
         */

        String orientation = frameDefinition.getAttributeValue("orientation");

        // The match ignores case; any other value, including a missing one, is logged and leaves
        // the pane's default orientation.
        if ("horizontal".equalsIgnoreCase(orientation)) {
            splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        } else if ("vertical".equalsIgnoreCase(orientation)) {
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        } else {
            HeadwayLogger.info("Invalid value '" + orientation + "' for frameset orientation setting for frameset");
        }


        /*
         * B -> Divider offset
         */
        String dividerOffset = frameDefinition.getAttributeValue("divide-at");

        if (dividerOffset != null) {
            try {

                if (dividerOffset.endsWith("%")) {
                    // The text before % is parsed as an integer and divided by 100.0, so 30% gives
                    // 0.3. A value like 33.5% fails to parse and is only logged, leaving no
                    // pending proportion.
                    double localOffset = Integer.parseInt(dividerOffset.substring(0, dividerOffset.length() - 1)) / 100.0;
                    setProportionalLocation(localOffset);
                } else {
                    int localOffset = Integer.parseInt(dividerOffset);
                    // A plain number is an absolute pixel location and is set immediately.
                    splitPane.setDividerLocation(localOffset);
                }
            } catch (NumberFormatException ex) {
                HeadwayLogger.info("NumberFormatException encountered for value '" + dividerOffset + "' while setting frameset divider location");
            }
        } else {
            // Without the attribute, the divider goes to the middle once the pane has a size.
            setProportionalLocation(0.5);
        }

        load(factory);
    }

    //============================================================================
    //  MAXIMIZABLEFRAME METHODS AND ELEMENTNODE METHODS
    //============================================================================

    protected void applyChange(FrameFactory factory) throws ElementNodeException {

        // Exactly two frame children are requested.
        List frameElements = this.selectElements("frame", 2, 2, "SplitFrame requires two child elements");
        for (int i = 0; i < frameElements.size(); i++) {

            Component component = factory.createFrame((Element) frameElements.get(i), this).buildComponent();
            if (component instanceof JComponent) {
                JComponent jc = (JComponent) component;
                // A zero minimum size lets the divider move all the way to either edge, since
                // JSplitPane will not shrink a side below its minimum.
                Dimension dim = new Dimension(0, 0);
                jc.setMinimumSize(dim);
            }

            // The first element becomes the left or top side, and the second the right or bottom
            // side.
            if (i == 0)
                splitPane.setLeftComponent(component);
            else
                splitPane.setRightComponent(component);
        }
    }

    
    public Component buildComponent() {
        return splitPane;
    }

    /**
     * Brittle, uses orientation to distinguish
     */

    protected String resolveType() {
        // A vertical split yields hsplitter and any other orientation yields vsplitter;
        // PerspectivesFrame.registerFrameNames uses this name in frame ids when no id is set.
        return splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? "hsplitter" : "vsplitter";
    }

    
    //============================================================================
    //  STATE PERSERVATION METHODS
    //============================================================================


    public void captureState(MaximizableFrame child) {
        this.dividerLocation = splitPane.getDividerLocation();
    }

    
    public void restoreLayout() {
    	
    	// Puts both children's components back and lets the pane recompute the divider from their
    	// preferred sizes.
    	this.splitPane.setLeftComponent( getChildFrame(0).buildComponent());
    	this.splitPane.setRightComponent( getChildFrame(1).buildComponent());
    	
    	this.splitPane.resetToPreferredSizes();
    	this.splitPane.revalidate();
    }
    
    
    public void resetAll() {
    	
    	// Sets divide-at to the current pixel location, which the constructor parses as an
    	// absolute position rather than a percentage.
    	XmlUtils.setAttribute(this.element, "divide-at", this.splitPane.getDividerLocation());
    	
    	super.resetAll();
        
    }


	public void save(NestedOptions options) {
		// Without a frame id there is no key, so the divider state is only logged as lost.
		if (hasFrameId()) {
			options.getOrCreateSection("frames").setInt(getFrameId(), splitPane.getDividerLocation());
		}
		else {
			HeadwayLogger.info("Warning - unable to persist splitter state because frame id is not set!?");
		}
	}


	public void restore(NestedOptions options) {
		if (hasFrameId()) {
			NestedOptions frames = options.getOrCreateSection("frames");
			// The current location is the default, so a missing key leaves the divider where it
			// is. Example: with 0.5 pending, a saved 240 and the pane at 0, the pending value is
			// cleared and 240 stays after the first resize.
			int location = frames.getInt(getFrameId(), splitPane.getDividerLocation());
			if (location != splitPane.getDividerLocation()) {
				pendingOffset = Double.NaN;
			}
			splitPane.setDividerLocation(location);
		}
		else {
			HeadwayLogger.info("Warning - unable to restore splitter state because frame id is not set!?");
		}
	}

}
