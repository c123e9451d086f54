/*
 * Top frame holding one or more PerspectiveFrames, configured from toolbar and orientation
 * attributes and built through a FrameBuilder. After building, it gives each perspective and every
 * nested frame an id that follows from the XML. SplitFrame and this class use those ids as keys in
 * the 'frames' options section. Its Swing side is a PerspectivesPanel created lazily by getPanel;
 * getComponent, beforeSave and loadFrom all need that panel to exist.
 */
package com.miretra.widgets.frames;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

import org.jdom.Element;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.util.xml.tree.XmlBuildException;
import com.miretra.util.xml.tree.XmlNode;
import com.miretra.widgets.action.ActionFactory;

public class PerspectivesFrame extends FrameContainer implements OptionsListener {

	public PerspectivesFrame(Element source, XmlNode parent,
			FrameBuilder builder, String name, boolean rememberActivePerspective) {

		super(source, parent);
		// The toolbar is shown when the attribute is absent or holds any value other than a
		// case-insensitive 'false'.
		if (source.getAttributeValue("showtoolbar") == null) {
			this.showToolbar = true;
		}
		else if (source.getAttributeValue("showtoolbar").toLowerCase().equals("false")) {
			this.showToolbar=false;
		}
		else { 
			this.showToolbar = true; 
		}
		this.name = name;
		this.persistActive = rememberActivePerspective;
		// Only the exact string 'HORIZONTAL' changes the orientation; the default 1 equals
		// JToolBar.VERTICAL.
		String orientStr = source.getAttributeValue("orientation");
		if (orientStr != null && orientStr.equals("HORIZONTAL"))
			orientation = JToolBar.HORIZONTAL;
		if(source.getAttributeValue("toolbar-position") != null)
		{
			toolbarPosition = source.getAttributeValue("toolbar-position");
		}
		build(builder);
	}
	
	public int getOrientation()
	{
		return orientation;
	}

	public String getToolbarPosition()
	{
		return toolbarPosition;
	}
	
	protected void buildChildren(FrameBuilder builder) throws XmlBuildException {
		List perspectives = getChildElements("perspective", 1, Integer.MAX_VALUE,
				"Perspectives frame requires at least one perspective");
		for (int i = 0; i < perspectives.size(); i++) {
			Element pbuffer = (Element) perspectives.get(i);
			try {
				PerspectiveFrame pframe = (PerspectiveFrame) builder.createFrame(pbuffer, this);
				// A perspective without a declared id is numbered by position, so the third
				// becomes 'perspective3'. The frame-name counts in frameIds start fresh for each
				// perspective.
				if (pframe != null) {
					// assign each perspective a unique id
					pframe.setId(pframe.getDeclaredId() != null ? pframe.getDeclaredId() : "perspective"
							+ (i + 1));
					Map frameIds = new HashMap();
					// assign ids to child frames
					for (int j = 0; j < pframe.getChildCount(); j++) {
						assignUniqueIds(pframe, pframe.getChild(j), frameIds);
					}
				}
			}
			catch (ClassCastException ex) {
				// This catches any ClassCastException in the try, chiefly a builder returning a
				// frame that is not a perspective for a perspective element.
				throw new XmlBuildException("Illegal child frame - must be a perspective!");
			}
		}
	}

	/**
	 * Ensures that each child frame component within a perspective gets a unique
	 * but predictable name for persisting state.
	 */
	private void assignUniqueIds(PerspectiveFrame pframe, Frame2 frame, Map frameIds) {
		// The declared id is checked first because overrides such as SplitFrame.defaultId ignore
		// it.
		String baseId = frame.getDeclaredId() != null ? frame.getDeclaredId() : frame
				.defaultId();
		String uniqueId = pframe.getId() + "." + baseId;
		// Counts are kept per base id across the whole perspective, in depth-first order. Three
		// vertical splits without ids in 'perspective1' become 'perspective1.hrsplitter',
		// 'perspective1.hrsplitter1' and 'perspective1.hrsplitter2'.
		Integer count = (Integer) frameIds.get(baseId);
		if (count == null) {
			frame.setId(uniqueId);
			frameIds.put(baseId, new Integer(1));
		}
		else {
			frame.setId(uniqueId + count.toString());
			frameIds.put(baseId, new Integer(count.intValue() + 1));
		}
		if (frame instanceof FrameContainer) {
			FrameContainer fc = (FrameContainer) frame;
			for (int i = 0; i < fc.getChildCount(); i++) {
				assignUniqueIds(pframe, fc.getChild(i), frameIds);
			}
		}
	}

	/**
	 * The panel is created once; an afactory passed on later calls is ignored.
	 */
	public PerspectivesPanel getPanel(ActionFactory afactory) {
		if (perspectivesPanel == null) {
			perspectivesPanel = new PerspectivesPanel(this, afactory);
		}
		return perspectivesPanel;
	}

	public PerspectivesPanel requirePanel() {
		if (perspectivesPanel == null) {
			throw new UnsupportedOperationException(
					"To initialize the panel, please use getPerspectivesPanel(HWActionFactory)");
		}
		return perspectivesPanel;
	}

	public Component getComponent() {
		return requirePanel();
	}

	public final boolean isShowToolbar() {
		return showToolbar;
	}

	public final int getPerspectiveCount() {
		return getNodeCount();
	}

	public final PerspectiveFrame getPerspectiveAt(int index) {
		return (PerspectiveFrame) getNode(index);
	}

	/**
	 * Its built children are perspectives, not windowlets, so toggleActive never calls these two
	 * methods.
	 */
	protected void expandChild(Frame2 frame) {
		throw new UnsupportedOperationException();
	}

	protected void refresh() {
		throw new UnsupportedOperationException();
	}

	public void beforeSave(Options options) {
		// Saves the assigned id, which loadFrom looks up with findById; perspectivesPanel must
		// exist.
		options.section("frames").put(name + "-active-perspective",
				perspectivesPanel.getCurrent().getId());
	}

	/**
	 * The key is name plus '-active-perspective', for example 'main-active-perspective'. When
	 * findById yields nothing, the current perspective stays. perspectivesPanel must already
	 * exist.
	 */
	public void loadFrom(Options options) {
		if (persistActive) {
			Options so = options.section("frames");
			PerspectiveFrame persp = (PerspectiveFrame) findById(so
					.getString(name + "-active-perspective"));
			if (persp != null) {
				perspectivesPanel.setCurrent(persp);
			}
		}
	}

	private final boolean showToolbar;
	private PerspectivesPanel perspectivesPanel = null;
	private final String name;
	private final boolean persistActive;
	private int orientation = 1;
	private String toolbarPosition = "West";
}
