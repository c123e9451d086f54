/*
 * Default FrameBuilder: it picks the frame class from an XML element and loads windowlet content
 * classes by name through reflection. All windowlets share one optional constructor signature and
 * argument list. Failures leave as XmlBuildException, thrown unchecked.
 */
package com.miretra.widgets.frames;

import java.lang.reflect.InvocationTargetException;

import org.jdom.Element;

import com.miretra.util.xml.tree.XmlBuildException;
import com.miretra.widgets.titledpanel.Section;

public class FrameFactory implements FrameBuilder {

	public FrameFactory(Class[] constructorTypes, Object[] constructorArgs) {
		this.constructorTypes = constructorTypes;
		this.constructorArgs = constructorArgs;
	}

	/**
	 * The element name 'perspective' wins over any type attribute; other elements are chosen by
	 * type. For example, a frame with type="split-frame" gives a SplitFrame, and a missing type is
	 * reported as unknown type 'null'.
	 */
	public Frame2 createFrame(Element source, FrameContainer parent) {
		String frameType = source.getName();
		String type = source.getAttributeValue("type");

		if ("perspective".equals(frameType)) {
			return new PerspectiveFrame(source, parent, this);
		}
		if ("split-frame".equals(type)) {
			return new SplitFrame(source, parent, this);
		}
		if ("tabbed-frame".equals(type)) {
			return new TabbedFrame(source, parent, this);
		}
		if ("windowlet".equals(type)) {
			return new WindowletFrame2(source, parent, this);
		}
		if("label".equals(type))
			return new LabelFrame(source,parent);
		throw rethrowUnchecked(new XmlBuildException("Unknown frame type '" + type + "'"));
	}

	public Section createWindowlet(Element source) {
		String className = source.getAttributeValue("classname");
		try {
			// A missing classname makes Class.forName throw, and that is wrapped here like any
			// other failure.
			return instantiateWindowlet(className);
		}
		catch (Exception ex) {
			throw rethrowUnchecked(new XmlBuildException("Error instantiating windowlet " + className, ex));
		}
	}

	protected Section instantiateWindowlet(String className)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {

		Class wcls = Class.forName(className);

		// The typed constructor is used only when both arrays are set; if either is null, the
		// public no-argument constructor is used.
		if (constructorArgs != null && constructorTypes != null) {
			return (Section) wcls.getConstructor(constructorTypes).newInstance(constructorArgs);
		}
		return (Section) wcls.newInstance();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	protected final Class[] constructorTypes;
	protected final Object[] constructorArgs;
}
