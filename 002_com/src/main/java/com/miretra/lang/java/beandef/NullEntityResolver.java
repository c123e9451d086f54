/*
 * Entity resolver for XmlBeanDefinitionFactory's reader: any DTD or external entity the parser
 * asks for reads as empty input, so parsing never fetches outside content.
 */
package com.miretra.lang.java.beandef;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class NullEntityResolver implements EntityResolver {
	final XmlBeanDefinitionFactory factory;
	NullEntityResolver(XmlBeanDefinitionFactory factory) {
		this.factory = factory;
	}
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// every external entity resolves to empty content
		return new InputSource(new StringReader(""));
	}
}
