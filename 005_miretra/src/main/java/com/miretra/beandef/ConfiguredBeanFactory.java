package com.miretra.beandef;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Own factory just for access to the Bean Definition objects. The XML is read
 * without validation and without resolving external entities.
 * 
 */
public class ConfiguredBeanFactory extends DefaultListableBeanFactory {

    /**
     * The reader registers definitions straight into this factory, so it must be built with this
     * as registry.
     */
    private final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(
            this);

    /**
     * Every external entity (DTDs included) resolves to empty text, so parsing never fetches
     * anything.
     */
    private EntityResolver entityResolver = new SilentEntityResolver();

    private Map beans = new HashMap();

    public ConfiguredBeanFactory(Resource location) {
        // No parent factory; lookups see only definitions from the given resource.
        super(null);

        // Validation is off and namespaces are ignored, so documents without a DTD or schema still
        // load.
        reader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
        reader.setEntityResolver(entityResolver);
        reader.setNamespaceAware(false);
        // Loading happens in the constructor; a malformed resource throws here, which isValidFile
        // relies on.
        reader.loadBeanDefinitions(location);

    }

    /**
     * Use specified ClassLoader to support entities that are linked to jars.
     * 
     * @param location
     */
    public ConfiguredBeanFactory(Resource location, ClassLoader classLoader) {

        // Same setup as the single-argument constructor, plus a class loader for bean classes.
        super(null);

        reader.setNamespaceAware(false);
        reader.setEntityResolver(entityResolver);
        reader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);

        // set specified loader
        reader.setBeanClassLoader(classLoader);

        // load the definitions
        reader.loadBeanDefinitions(location);

    }

    public Map getBeans() {
        // Never filled in this class; always empty.
        return this.beans;
    }

    /** Resolves every entity to empty content. */
    class SilentEntityResolver implements EntityResolver {

        public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException {
            return new InputSource(new StringReader(""));
        }
    }

}
