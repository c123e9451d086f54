/*
 * A two-child frame shown in a JSplitPane, configured from border, orientation, resize and divider
 * attributes before its children are built. SplitPaneUI makes the divider a SplitDivider. The
 * divider position is saved to and restored from the 'frames' options section under the frame's
 * assigned id.
 */
package com.miretra.widgets.frames;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostIdentity;
import com.miretra.util.xml.tree.XmlNode;
import com.miretra.widgets.SplitPaneContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;

import org.jdom.Element;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;

public class SplitFrame extends FrameContainer implements OptionsListener {

	public SplitFrame(Element source, XmlNode parent, FrameBuilder builder) {
		super(source, parent);
		this.splitPane = new SplitPaneContainer();
		this.splitPane.setDividerSize(4);
		try {
			int grouting;
			// Integer.parseInt throws on a missing or non-numeric side value, which sends control
			// to the catch and its zero-width empty border. With all four values parsed and enable
			// 'true' in any case, the border is also empty and zero-width.
			int top = Integer.parseInt(source.getAttributeValue("top"));
			int left = Integer.parseInt(source.getAttributeValue("left"));
			int right = Integer.parseInt(source.getAttributeValue("right"));
			int bottom = Integer.parseInt(source.getAttributeValue("bottom"));
			boolean enable = Boolean.parseBoolean(source.getAttributeValue("enable"));
			boolean turn_off = true;
			if (enable == true) {
				if (turn_off == true) {
					grouting = 0;
					splitPane.setBorder(BorderFactory.createEmptyBorder(grouting, grouting, grouting, grouting));
				}
				else {
					grouting = 1;
					splitPane.setBorder(BorderFactory.createMatteBorder(top * grouting * 2,
							left * grouting, bottom * grouting, right * grouting, new Color(230, 230, 230)));
				}
			}
		}
		catch (Exception ignore) {
			try {
				splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			}
			catch (Exception ignore2) {
			}
		}
		this.splitPane.setUI(new SplitPaneUI(this));
		String orientation = source.getAttributeValue("orientation");
		if ("horizontal".equalsIgnoreCase(orientation)) {
			this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		}
		else if ("vertical".equalsIgnoreCase(orientation)) {
			this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// A weight of 0.6 gives the top child 60% of any extra height on resize.
			this.splitPane.setResizeWeight(0.6);
		}
		else {
			// A missing attribute also lands here, logged as 'null', and the pane keeps its
			// default orientation.
			HeadwayLogger.info("Invalid value '" + orientation
					+ "' for frameset orientation setting for frameset");
		}
		// This runs after orientation, so it overrides the 0.6 weight: true gives all extra space
		// to the left or top child, false gives it to the other child.
		try {
			String leftOrTopFlexible = source.getAttributeValue("leftOrTopFlexible");
			if (leftOrTopFlexible != null) {
				if (Boolean.parseBoolean(leftOrTopFlexible)) {
					this.splitPane.setResizeWeight(1);
				}
				else {
					this.splitPane.setResizeWeight(0);
				}
			}
		}
		catch (Exception ignore) {
			HeadwayLogger.info("Resize preference for split pane not set.", ignore);
		}
		String divideAt = source.getAttributeValue("divide-at");
		if (divideAt != null) {
			try {
				// '30%' becomes 30 / 100.0 = 0.3 of the pane, while a plain '250' is a pixel
				// position. JSplitPane rejects proportions outside 0 to 1 with
				// IllegalArgumentException, which is not a NumberFormatException.
				if (divideAt.endsWith("%")) {
					double d = Integer.parseInt(divideAt.substring(0, divideAt.length() - 1)) / 100.0;
					splitPane.setDividerLocation(d);
				}
				else {
					int i = Integer.parseInt(divideAt);
					splitPane.setDividerLocation(i);
				}
			}
			catch (NumberFormatException ex) {
				HeadwayLogger
						.info("NumberFormatException encountered for value '"
								+ divideAt + "' while setting frameset divider location");
			}
		}
		else {
			splitPane.setDividerLocation(0.5);
		}
		build(builder);
	}

	protected void buildChildren(FrameBuilder builder) {
		List children = getChildElements("frame", 2, 2, "SplitFrame requires two child elements");
		for (int i = 0; i < children.size(); i++) {
			Element buffer = (Element) children.get(i);
			Frame2 child = builder.createFrame(buffer, this);
			if (child != null) {
				Component component = child.getComponent();
				// The border is one pixel of gray, or zero wide on Mac OS X.
				if (child.needsBorder()) {
					if (component instanceof JComponent) {
						try {
							((JComponent) component).setBorder(new LineBorder(new Color(160, 160, 160), HostIdentity
									.getInstance().isMacOSX() ? 0 : 1, false));
						}
						catch (Exception ignore) {
						}
					}
				}
				// A 1x1 minimum lets the divider be dragged almost to either edge, since
				// JSplitPane stops at the children's minimum sizes.
				if (component instanceof JComponent)
					((JComponent) component).setMinimumSize(new Dimension(1, 1));
				if (i == 0)
					this.splitPane.setLeftComponent(component);
				else
					this.splitPane.setRightComponent(component);
			}
		}
	}

	public Component getComponent() {
		return this.splitPane;
	}

	/**
	 * Ignores any declared id: a vertical split gives 'hrsplitter', anything else 'vrsplitter'.
	 */
	protected String defaultId() {
		return splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? "hrsplitter"
				: "vrsplitter";
	}

	/**
	 * Nothing to do here: the perspective shows the expanded child instead.
	 */
	public void expandChild(Frame2 child) {
	}

	public void refresh() {
		// Both components are reinstalled because showing a windowlet in its perspective removed
		// it from this pane. Resetting to preferred sizes also moves the divider.
		this.splitPane.setLeftComponent(getChild(0).getComponent());
		this.splitPane.setRightComponent(getChild(1).getComponent());
		this.splitPane.resetToPreferredSizes();
		this.splitPane.revalidate();
	}

	public void beforeSave(Options options) {
		if (hasId()) {
			// The key is the assigned id, for example 'perspective1.hrsplitter'.
			options.section("frames").putInt(getId(), this.splitPane.getDividerLocation());
		}
		else {
			HeadwayLogger
					.info("Warning - unable to persist splitter state because frame id is not set!?");
		}
	}

	public void loadFrom(Options options) {
		if (hasId()) {
			Options frames = options.section("frames");
			// The current location is the fallback when nothing was saved.
			this.splitPane.setDividerLocation(frames.getInt(getId(), this.splitPane
					.getDividerLocation()));
		}
		else {
			HeadwayLogger
					.info("Warning - unable to restore splitter state because frame id is not set!?");
		}
	}

	private final JSplitPane splitPane;
}
