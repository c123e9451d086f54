/*
 * Holds a set of perspective frames read from XML child elements and persists which one is active.
 * The constructor reads toolbar settings from the frame element's showtoolbar, orientation and
 * toolbar-position attributes, then calls load with the factory. applyChange builds one
 * PerspectiveFrame per perspective element and gives every frame nested in it a dotted frame id
 * under that perspective. The Swing side is a PerspectivesPanel created lazily by
 * getPerspectivesPanel. That call must come before buildComponent, getInitializedPanel, save, or a
 * restore with restorable set, since these use the panel. save and restore keep the active
 * perspective's frame id in the frames section, under a key built from idPrefix.
 */
package com.miretra.widgets.frame;

import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.actions.ActionFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

import org.jdom2.Element;

public class PerspectivesFrame extends ContainerFrame implements OptionsStore {
	private final String idPrefix;
	private final boolean restorable;
	private final boolean showToolbar;

	private PerspectivesPanel perspectivesPanel = null;

	private int toolbarOrientation = JToolBar.VERTICAL;
	private String toolbarPosition = BorderLayout.WEST;

	/**
	 * 
	 * @param frameElement
	 *            the perspectives frame element
	 * @param parent
	 *            the parent
	 * @param factory
	 *            the factory used to load the child frames
	 * @param idPrefix
	 *            The prefix to use in the perspective ID values
	 * @param restorable
	 *            A flag that indicates whether the perspective frames store and restore
	 *            their perspectives.
	 * @throws ElementNodeException
	 */
	public PerspectivesFrame(Element frameElement,
			ElementNode parent,
			FrameFactory factory,
			String idPrefix,
			boolean restorable) throws ElementNodeException {
		super(frameElement, parent);

		String showToolbarStr = frameElement.getAttributeValue("showtoolbar");
		// Only the text false, in any case because of toLowerCase, hides the toolbar; a missing
		// attribute or any other text, such as no, leaves it shown.
		if (showToolbarStr != null && showToolbarStr.toLowerCase().equals("false")) {
			showToolbar = false;
		} else {
			showToolbar = true;
		}

		this.idPrefix = idPrefix;
		this.restorable = restorable;

		String orientation = frameElement.getAttributeValue("orientation");
		// The match is case-sensitive: only the exact text HORIZONTAL gives a horizontal toolbar,
		// and anything else, including horizontal, keeps the vertical default.
		if (orientation != null && orientation.equals("HORIZONTAL")) {
			toolbarOrientation = JToolBar.HORIZONTAL;
		}

		// The raw attribute text becomes the toolbar position without being checked against the
		// BorderLayout constants; when the attribute is absent, the default stays WEST.
		if (frameElement.getAttributeValue("toolbar-position") != null) {
			toolbarPosition = frameElement.getAttributeValue("toolbar-position");
		}

		load(factory);
	}

	public int getToolbarOrientation() {
		return toolbarOrientation;
	}

	public String getToolbarPosition() {
		return toolbarPosition;
	}

	protected void applyChange(FrameFactory factory) throws ElementNodeException {
		// Passes a lower bound of one, no practical upper bound and an error message for the
		// perspective children.
		List perspectiveElements = selectElements("perspective", 1,
				Integer.MAX_VALUE, "Perspectives frame requires at least one perspective");

		for (int i = 0; i < perspectiveElements.size(); i++) {

			Element perspectiveElement = (Element) perspectiveElements.get(i);

			try {
				PerspectiveFrame frame = (PerspectiveFrame) factory.createFrame(
						perspectiveElement, this);

				// A perspective without its own id is named by its 1-based position, so the third
				// element becomes perspective3. This frame id is set before the loop below because
				// registerFrameNames prefixes every nested id with it.
				frame.setFrameId(frame.getId() != null ? frame.getId() : "perspective" + (i + 1));

				// A fresh counter map for each perspective, so the same name can repeat across
				// perspectives but is numbered within one.
				HashMap frameNames = new HashMap();

				for (int j = 0; j < frame.getChildCount(); j++) {
					registerFrameNames(frame, frame.getChildFrame(j), frameNames);
				}
			} catch (ClassCastException e) {
				// The factory returns a PerspectiveFrame for "perspective" elements. Any other
				// frame fails the cast and is reported as a ElementNodeException.
				throw new ElementNodeException("Illegal child frame - must be a perspective!");
			}

		}

	}

	private void registerFrameNames(PerspectiveFrame perspective,
			MaximizableFrame parent,
			Map map) {
		// A frame's name is its id, or resolveType() when it has none, and its frame id becomes
		// perspectiveId.name. Example: in perspective1 the first vsplitter gets
		// perspective1.vsplitter, the second perspective1.vsplitter1 and the third
		// perspective1.vsplitter2.
		String id = parent.getId() != null ? parent.getId() : parent.resolveType();
		String frameId = perspective.getFrameId() + "." + id;

		Integer count = (Integer) map.get(id);
		if (count == null) {
			parent.setFrameId(frameId);
			map.put(id, new Integer(1));
		} else {
			parent.setFrameId(frameId + count.toString());
			map.put(id, new Integer(count.intValue() + 1));
		}

		// Recurses depth first through containers, sharing the one map, so numbering follows the
		// order of children in the tree; leaf frames end the recursion.
		if (parent instanceof ContainerFrame) {
			ContainerFrame containerFrame = (ContainerFrame) parent;

			for (int i = 0; i < containerFrame.getChildCount(); i++) {
				registerFrameNames(perspective, containerFrame.getChildFrame(i), map);
			}
		}
	}

	public PerspectivesPanel getPerspectivesPanel(ActionFactory context) {
		// The panel is created once; later calls return the same panel and ignore the context
		// passed.
		if (perspectivesPanel == null) {
			perspectivesPanel = new PerspectivesPanel(this, context);
		}

		return perspectivesPanel;
	}

	public PerspectivesPanel getInitializedPanel() {
		if (perspectivesPanel == null) {
			// Throws rather than building, because building needs an ActionFactory, which only
			// getPerspectivesPanel takes.
			throw new UnsupportedOperationException(
					"To initialize the panel, please use getPerspectivesPanel(HWActionFactory)");
		}

		return perspectivesPanel;
	}

	public Component buildComponent() {
		return getInitializedPanel();
	}

	public final boolean isShowToolbar() {
		return showToolbar;
	}

	public final int getPerspectiveCount() {
		return getChildCount();
	}

	public final PerspectiveFrame getPerspective(int i) {
		return (PerspectiveFrame) getChild(i);
	}

	/**
	 * The ContainerFrame hooks are not supported for this container; both this and restoreLayout
	 * throw UnsupportedOperationException.
	 */
	protected void captureState(MaximizableFrame child) {
		throw new UnsupportedOperationException();
	}

	protected void restoreLayout() {
		throw new UnsupportedOperationException();
	}

	public void save(NestedOptions options) {
		// With idPrefix main the key is main-active-perspective. The value is the frame id
		// assigned in applyChange.
		options.getOrCreateSection("frames").setValue(idPrefix + "-active-perspective",
				perspectivesPanel.getCurrentPerspective().getFrameId());
	}

	public void restore(NestedOptions options) {
		// When not restorable, the saved value is ignored. The saved frame id is matched against
		// each perspective's frame id; one that matches no child leaves the current perspective in
		// place.
		if (restorable) {
			PerspectiveFrame frame = null;

			String saved = options.getOrCreateSection("frames").getString(
					idPrefix + "-active-perspective");
			// The loop does not stop at a match, so with duplicate frame ids the last matching
			// perspective wins; a missing saved value matches nothing.
			for (int i = 0; i < getPerspectiveCount(); i++)
				if (getPerspective(i).getFrameId().equals(saved))
					frame = getPerspective(i);

			if (frame != null) {
				perspectivesPanel.setPerspective(frame);
			}
		}
	}
}
