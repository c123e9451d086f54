/*
 * Builds a two-child split layout from an XML element. The constructor reads the border,
 * orientation, resize-weight and divider-position attributes onto a JSplitPane whose UI supplies a
 * grey borderless divider. loadChildren places the first child frame left or top and the second
 * right or bottom. save and restore keep the divider's pixel location under the frame id in the
 * frames options group, and do nothing but log when there is no id.
 */
package com.miretra.widgets.frames;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.SplitPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;

import org.jdom2.Element;

/**
 * Frame that shows two child frames in a split pane
 */
public class SplitFrame extends BaseFrame implements Optionable {

    /**
     * Display component
     */
    private final JSplitPane splitPane = new SplitPane();

    /**
     * Constructor
     */
    public SplitFrame(Element element, ElementNode insetsElement, FrameFactoryInterface factory) {
        super(element, insetsElement);

        splitPane.setDividerSize(4);
        // A missing or non-numeric top, left, right or bottom attribute makes parseInt throw,
        // which lands in the catch below and sets a zero-width empty border instead.
        try {
            int SCALE = 1;
            int EMPTY = 0;
            boolean fudge = true; // always selects the empty border
            int top = SCALE * Integer.parseInt(element.getAttributeValue("top"));
            int left = SCALE * Integer.parseInt(element.getAttributeValue("left"));
            int right = SCALE * Integer.parseInt(element.getAttributeValue("right"));
            int bottom = SCALE * Integer.parseInt(element.getAttributeValue("bottom"));
            //
            boolean enable = Boolean.parseBoolean(element.getAttributeValue("enable"));
            // With enable absent or anything other than true (case-insensitive), this block leaves
            // the split pane's border as it is.
            if (enable) {
                if (fudge) {
                    splitPane.setBorder(BorderFactory.createEmptyBorder(EMPTY, EMPTY, EMPTY, EMPTY));
                } else {
                    // Matte border in the divider's grey with the top edge doubled, so top=3 gives
                    // a 6-pixel top edge.
                    splitPane.setBorder(BorderFactory.createMatteBorder(2 * top, left, bottom, right, new Color(230, 230, 230)));
                }
            }
        } catch (Exception ex) {
            try {
                splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            } catch (Exception ex2) {
            }
        }
        //
        splitPane.setUI(new SplitPaneUi(this));
        //
        String or = element.getAttributeValue("orientation");
        // Matching ignores case; a missing or unknown value is only logged, and the pane keeps the
        // orientation it already has.
        if ("horizontal".equalsIgnoreCase(or)) {
            splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        } else if ("vertical".equalsIgnoreCase(or)) {
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            // A vertical split gives the top child 60% of any extra space on resize, unless
            // leftOrTopFlexible below replaces the weight.
            splitPane.setResizeWeight(0.6);
        } else {
            HeadwayLogger.info("Invalid value '" + or + "' for frameset orientation setting for frameset");
        }
        //
        try {
            String _leftOrTopFlexible = element.getAttributeValue("leftOrTopFlexible");
            // Only an explicit attribute changes the weight: true sends all resize space to the
            // left or top child (weight 1), and any other value sends it all to the right or
            // bottom child (weight 0).
            if (_leftOrTopFlexible != null) {
                boolean leftOrTopFlexible = Boolean.parseBoolean(_leftOrTopFlexible);
                if (leftOrTopFlexible) {
                    splitPane.setResizeWeight(1.0f);
                } else {
                    splitPane.setResizeWeight(0);
                }
            }
        } catch (Exception ex) {
            HeadwayLogger.info("Resize preference for split pane not set.", ex);
        }
        //
        String divideAt = element.getAttributeValue("divide-at");
        if (divideAt != null) {
            try {
                // A trailing percent sign means a proportion, so "30%" sets 0.3; otherwise the
                // value is a pixel offset, so "250" puts the divider 250 pixels in.
                if (divideAt.endsWith("%")) {
                    double ts = Integer.parseInt(divideAt.substring(0, divideAt.length() - 1)) / 100D;
                    splitPane.setDividerLocation(ts);
                } else {
                    int td = Integer.parseInt(divideAt);
                    splitPane.setDividerLocation(td);
                }
            } catch (NumberFormatException ex) {
                // A malformed value such as "abc%" is only logged, and the divider keeps its
                // current location.
                HeadwayLogger.info("NumberFormatException encountered for value '" + divideAt + "' while setting frameset divider location");
            }
        } else {
            splitPane.setDividerLocation(0.5D);
        }
        //
        init(factory);
    }

    /**
     * Called to init children
     */
    @Override
    protected void loadChildren(FrameFactoryInterface factory) {


        java.util.List children = selectElements("frame", 2, 2, "SplitFrame requires two child elements");

        for (int i = 0; i < children.size(); i++) {
            FrameNode frame = factory.createFrame((Element) children.get(i), this);

            // A null frame from the factory is skipped, and that side of the split pane is left
            // unset.
            if (frame != null) {
                Component c = frame.getComponent();
                // Windowlet children get a grey line border that is 1 pixel wide, or 0 on macOS.
                if (frame.isWindowlet() && c instanceof JComponent)
                {
                    try {
                        ((JComponent) c).setBorder(new LineBorder(new Color(160, 160, 160), HostUtils.getInstance().isMACosx() ? 0 : 1, false));
                    } catch (Exception ex) {
                    }
                }
                // A 1x1 minimum lets the divider be dragged almost to either edge, because
                // JSplitPane will not move the divider past a child's minimum size.
                if (c instanceof JComponent)
                {
                    ((JComponent) c).setMinimumSize(new Dimension(1, 1));
                }
                //
                if (i == 0) {
                    splitPane.setLeftComponent(c);
                } else {
                    splitPane.setRightComponent(c);
                }
            }
        }
    }

    @Override
    public Component getComponent() {
        return splitPane;
    }

    @Override
    protected String getTypeName() {
        return (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) ? "hrsplitter" : "vrsplitter";
    }

    @Override
    public void onChildLoaded(FrameNode f) {
    }

    /**
     * Puts the child frames' components back into the split pane
     */
    @Override
    public void rebuild() {

        // Each child's component is fetched again so that a replaced component gets placed;
        // resetToPreferredSizes then moves the divider to suit the children's preferred sizes and
        // drops any dragged position.
        splitPane.setLeftComponent(getChildFrame(0).getComponent());
        splitPane.setRightComponent(getChildFrame(1).getComponent());
        splitPane.resetToPreferredSizes();
        splitPane.revalidate();
    }

    // Optionable methods -- these persist the divider position
    @Override
    public void save(Options option) {

        if (hasId()) {
            option.getOptions("frames").setInt(getId2(), splitPane.getDividerLocation());
        } else {
            HeadwayLogger.info("Warning - unable to persist splitter state because frame id is not set!?");
        }
    }

    @Override
    public void restore(Options option) {
        if (hasId()) {
            Options frameOptions = option.getOptions("frames");
            // The current location is the fallback, so a frame with nothing saved keeps its
            // divider where it is.
            int loc = frameOptions.getInt(getId2(), splitPane.getDividerLocation());
            splitPane.setDividerLocation(loc);
        } else {
            HeadwayLogger.info("Warning - unable to restore splitter state because frame id is not set!?");
        }
    }

}
