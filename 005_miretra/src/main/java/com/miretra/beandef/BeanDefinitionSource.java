package com.miretra.beandef;

import java.io.File;
import java.util.Map;

/**
 *	Source of bean definitions, available as BeanDefinitionInfo entries.
 */
public interface BeanDefinitionSource {

    /**
     * Get bean definitions
     * @return map of bean name to BeanDefinitionInfo objects
     */
    public Map getBeans();

    /**
     * Load bean definitions from a classpath resource
     * @param source the resource path
     * @param fromFolder the folder used as classpath
     */
    public void loadFromClassPath(String source, File fromFolder) throws Exception;

    /**
     * Load from a file
     */
    public void loadFile(File sourceFile) throws Exception;
}
