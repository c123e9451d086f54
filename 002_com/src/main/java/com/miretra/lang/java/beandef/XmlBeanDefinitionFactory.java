/*
 * Bean factory that parses the given XML resource into bean definitions in its own constructor,
 * with validation off, namespace awareness off and external entities resolved to empty content.
 */
package com.miretra.lang.java.beandef;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.xml.sax.EntityResolver;

public class XmlBeanDefinitionFactory extends DefaultListableBeanFactory {

    /**
     * Field initialisers run after super returns and before the constructor body, so the reader
     * and resolver exist when the body configures them.
     */
    private final XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(this);
    private EntityResolver entityResolver = new NullEntityResolver(this);

    public XmlBeanDefinitionFactory(Resource resource) {

        // No parent factory.
        super(null);


        this.xmlReader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
        this.xmlReader.setEntityResolver(entityResolver);
        this.xmlReader.setNamespaceAware(false);

        // Parse failures propagate out of the constructor, which isBeanDefinitionFile relies on to
        // reject a file.
        this.xmlReader.loadBeanDefinitions(resource);
    }

    private Map<String, BeanModel> beanDefinitions=new HashMap<String,BeanModel>();
}
