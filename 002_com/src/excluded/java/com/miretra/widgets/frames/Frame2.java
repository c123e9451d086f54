/*
 * Base of a tree of Swing layout frames built from XML elements. doBuild hands the FrameBuilder to
 * the subclass's buildChildren and rethrows any failure as an XmlBuildException without a checked
 * declaration. Each frame has a write-once id and finds its PerspectiveFrame by walking up through
 * FrameContainer parents. toggleActive lets a windowlet inside a nested container be shown alone
 * in its perspective, or be returned to its parent's layout.
 */
package com.miretra.widgets.frames;

import com.miretra.util.NameUtils;
import com.miretra.util.xml.tree.XmlBuildException;
import com.miretra.util.xml.tree.XmlNode;

import java.awt.Component;

import org.jdom.Element;

public abstract class Frame2 extends XmlNode {

	public Frame2(Element element, XmlNode parent, boolean addDefaultId) {
		super(element, parent, addDefaultId);
	}

	/**
	 * The cast of params is inside the try too, so passing anything other than a FrameBuilder also
	 * ends as a wrapped XmlBuildException.
	 */
	protected final void doBuild(Object params) {
		try {
			buildChildren((FrameBuilder) params);
		}
		catch (XmlBuildException ex) {
			throw rethrowUnchecked(ex);
		}
		catch (Throwable ex) {
			throw rethrowUnchecked(new XmlBuildException(ex));
		}
	}

	protected abstract void buildChildren(FrameBuilder builder) throws XmlBuildException;

	public abstract Component getComponent();

	protected String defaultId() {
		// Returns the declared id when there is one; otherwise the type attribute, then the
		// class-derived name.
		if (getDeclaredId() != null) {
			return getDeclaredId();
		}
		String type = getElement().getAttributeValue("type");
		return type != null ? type : NameUtils.nameOf(this);
	}

	public String getId() {
		if (!hasId())
			throw new IllegalStateException("Frame id has not yet been set!");
		return frameId;
	}

	/**
	 * The id can be set only once: a second call throws even with the same value. A null id leaves
	 * hasId false, though onIdSet still runs.
	 */
	public void setId(String id) {
		if (hasId())
			throw new IllegalStateException("Frame id has already been set as " + frameId);
		this.frameId = id;
		onIdSet();
	}

	public final boolean hasId() {
		return this.frameId != null;
	}

	protected void onIdSet() {
	}

	public final FrameContainer getParentFrame() {
		return (parent instanceof FrameContainer ? (FrameContainer) parent : null);
	}

	public final PerspectiveFrame getPerspective() {
		if (this instanceof PerspectiveFrame)
			return (PerspectiveFrame) this;
		FrameContainer fp = getParentFrame();
		return (fp == null ? null : fp.getPerspective());
	}

	public final boolean isToggleable() {
		return (this instanceof WindowletFrame && !(parent instanceof PerspectiveFrame) && getPerspective() != null);
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * isToggleable implies a parent FrameContainer, because a WindowletFrame reaches a perspective
	 * only through getParentFrame, so the calls below never see a null parent.
	 */
	public final boolean toggleActive() {
		if (!isToggleable())
			return false;
		if (isActive()) {
			active = false;
			getParentFrame().refresh();
			getPerspective().refresh();
		}
		else {
			active = true;
			getParentFrame().expandChild(this);
			getPerspective().showChild(this);
		}
		return true;
	}

	public boolean needsBorder() {
		return false;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private String frameId;
	private boolean active = false;
}
