package com.miretra.util.xml.elements;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.util.xml.XmlException;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Element specifier for XML configuration files.
 */
public abstract class ElementBase extends XmlUtil {

	/** The element that this specifier defines */
	protected final Element element;

	/**
	 * The "id" attribute of this element, or null if the element has no id attribute.
	 */
	protected final String id;

	/** The parent-element specifier for this element, or null if there is none. */
	protected final ElementBase parent;

	/**
	 * Filled only by child constructors registering themselves, so children keep their
	 * construction order.
	 */
	private final List children = new ArrayList();

	private boolean loaded = false;

	/**
	 * Guards child access: childCount and getChild throw IllegalStateException until load has run
	 * or the element was built with isLoaded true.
	 */
	public final void checkLoaded() {
		if (!loaded)
			throw new IllegalStateException("Element not yet loaded: " + element);
	}

	public ElementBase(Element e) {
		this(e, null);
	}

	public ElementBase(Element e, ElementBase parent) {
		this(e, parent, false);
	}

	public ElementBase(Element e, ElementBase parent, boolean isLoaded) {
		this.parent = parent;
		this.element = e;
		this.id = e.getAttributeValue("id");

		// A child joins its parent before any subclass constructor body runs, and stays there even
		// if that body later throws.
		if (parent != null)
			parent.children.add(this);

		if (isLoaded)
			this.loaded = true;
	}

	/**
	 * Runs onLoad at most once. The flag is set first, so a nested load call from onLoad returns
	 * at once, and a failing onLoad still leaves the element loaded.
	 */
	public final void load(Object data) {
		if (!loaded) {
			loaded = true;
			onLoad(data);
		}
	}

	protected void onLoad(Object data) {
	}

	public final Element getElement() {
		return element;
	}

	public final int childCount() {
		checkLoaded();
		return children.size();
	}

	public final ElementBase getChild(int i) {
		checkLoaded();
		return (ElementBase) children.get(i);
	}

	public String toString() {
		return copyElement(element).toString();
	}

	public String getId() {
		return id;
	}

	/**
	 * Searches for an element specifier with the given "id" attribute, which is
	 * assumed to be one of the children of this element specifier.
	 * 
	 * @param id
	 *            the value of the "id" attribute that we are trying to find
	 * @return the element specifier with the given ID that corresponds to a
	 *         child element of this element, or null if no such element could
	 *         be found
	 */
	public ElementBase findChild(String id) {
		// A null id matches nothing; otherwise the first child with an equal id wins.
		if (id != null)
			for (int i = 0; i < childCount(); i++) {
				if (id.equals(getChild(i).getId()))
					return getChild(i);
			}
		return null;
	}

	/**
	 * Recursively register this element specifier and all child specifiers as
	 * Options listeners if they implement {@link OptionsListener}.
	 * 
	 * @param options
	 *            the Options instance to listen to
	 */
	public void registerListeners(Options options) {
		// Needs this element loaded, since childCount checks it; listeners are added parent first,
		// then children.
		if (this instanceof OptionsListener)
			options.addListener((OptionsListener) this);

		for (int i = 0; i < childCount(); i++)
			getChild(i).registerListeners(options);
	}

	//////////////////////////////////////////////
	// FOLLOWING ROUTINES DUPLICATED FROM XML UTIL
	//////////////////////////////////////////////

	public Element requireChild(String childName) {
		// Turns the checked XmlException into an ElementException, which the missing throws clause
		// means must be unchecked.
		try {
			return XmlUtil.requireChild(element, childName);
		} catch (XmlException e) {
			throw new ElementException(e);
		}
	}

	public List getChildrenInRange(final String name, int min,
			int max, String child) {
		try {
			return XmlUtil.getChildrenInRange(element, name,
					min, max, child);
		} catch (XmlException e) {
			throw new ElementException(e);
		}
	}


}
