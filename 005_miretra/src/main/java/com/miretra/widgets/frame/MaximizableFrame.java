package com.miretra.widgets.frame;

import com.miretra.util.ClassNames;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * A frame node backed by an XML element. It carries a frame id and, as a leaf
 * inside a perspective, can be maximized and restored.
*/

public abstract class MaximizableFrame extends ElementNode {

	/**
	 * True while this frame is maximized. resetAll writes it to the element's "prioritized"
	 * attribute when it is true or the attribute is already there.
	 */
	private boolean prioritized = false;

	public MaximizableFrame(Element elm, ElementNode parent, boolean addWhenLoaded) {
		super(elm, parent, addWhenLoaded);
	}

	// Hands the loaded object on as a FrameFactory and wraps any unexpected
	// failure in a ElementNodeException.
	@Override
	@SneakyThrows
	protected final void onLoad(Object o) {
		try {
			// A loaded object that is not a FrameFactory fails this cast. The Throwable branch
			// below then reports it as a ElementNodeException.
			applyChange((FrameFactory)o);

		} catch (ElementNodeException e) {
			// NodeExceptions pass through as they are, so they are never wrapped a second time.
			throw e;

		} catch (Throwable t) {
			throw new ElementNodeException(t);

		}
	}

	/**
		Applies this frame to the given factory.
	*/
	protected abstract void applyChange(FrameFactory factory) throws ElementNodeException;
	public abstract Component buildComponent();

  @Override
  public void resetAll() {
    // A true flag is written before the superclass reset. A false flag updates an existing
    // attribute to false.
    if (prioritized || element.getAttribute("prioritized") != null)
      XmlUtils.setAttribute(element, "prioritized", prioritized);

    super.resetAll();
  }

	/**
	 * Returns the type of the frame: the <code>type</code> attribute if present,
	 * otherwise a name derived from this object. Returns null while the id is null.
	 */
	protected String resolveType() {
		if (getId() == null)
			return getId();

		String typeAttribute = getElement().getAttributeValue("type");
		return typeAttribute != null ? typeAttribute : ClassNames.simpleName(this);
	}

	private String frameId;
	public String getFrameId() {
		if (!hasFrameId()) throw new IllegalStateException("Frame id has not yet been set!");
		return frameId;
	}

	public void setFrameId(String frameId) {
		// The id can be set once. Passing null still runs the hook but leaves hasFrameId false, so
		// a later call may set it.
		if (hasFrameId()) throw new IllegalStateException("Frame id has already been set as " + this.frameId);
		this.frameId = frameId;
		onFrameIdSet();
	}

	public final boolean hasFrameId() {
		return frameId != null;
	}

	/**
	 	* A hook for subclasses, called after the frame id has been set.
	*/
	protected void onFrameIdSet() {
	}

	/**
	 * Returns the parent of the node only if it is a
	 * <code>MaximizableFrame</code>, otherwise null.
	 */
	public final MaximizableFrame getParentFrame() {
		return parent instanceof MaximizableFrame ? (MaximizableFrame)parent : null;
	}

	/** Returns the parent if it is a <code>ContainerFrame</code>,
  otherwise null. */
	public final ContainerFrame getParentContainer() {
		return parent instanceof ContainerFrame ? (ContainerFrame)parent : null;
	}


	/** Returns the perspective frame that this frame belongs to,
	by searching recursively up the tree, or null. */
	public final PerspectiveFrame getPerspective() {
		// A perspective ends the search. A parent that is not a ContainerFrame ends it with null.
		if (this instanceof PerspectiveFrame)
			return (PerspectiveFrame)this;
		ContainerFrame pc = getParentContainer();
		return pc == null ? null : pc.getPerspective();
	}

	/**
	 * Returns <code>true</code> only if this frame is a <code>LeafFrame</code>
	 * whose parent is not a <code>PerspectiveFrame</code> and which belongs to
	 * a perspective.
	 *
	 * @see  #isPrioritized
	*/
	public final boolean canMaximize() {
		// A leaf placed directly in its perspective cannot be maximized.
		return this instanceof LeafFrame && !(parent instanceof PerspectiveFrame) && getPerspective() != null;
	}

	/**
		Returns <code>true</code> while this frame is maximized.
	*/
	public final boolean isPrioritized() {
		return prioritized;
	}

	/**
		Maximizes this frame within its perspective, or restores it if it is
		already maximized. Returns <code>true</code> if the frame could be
		maximized at all.
	*/
	public final boolean toggleMaximize() {
		// canMaximize proves getPerspective is non-null. For a frame that is not itself a perspective,
		// that also means it has a container parent.
		if (canMaximize()) {
			if (isPrioritized()) {
				// Restoring undoes maximizing in the same order: the parent container first, then
				// the perspective.
				prioritized = false;
				getParentContainer().restoreLayout();
				getPerspective().restoreLayout();

			} else {
				prioritized = true;
				getParentContainer().captureState(this);  // store this first
				getPerspective().setChildView(this);

			}
			return true;

		}
		return false;
	}

	/**
	 * One action serves both ways. Each invocation toggles between maximized and restored.
	 */
	private class MaximizeAction extends AbstractAction {
		MaximizeAction() {
			super("Maximize");
		}

		public void actionPerformed(ActionEvent ae) {
			toggleMaximize();
		}
	}

}
