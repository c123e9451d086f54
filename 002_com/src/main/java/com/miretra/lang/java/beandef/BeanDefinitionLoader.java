/*
 * Contract for loading bean definitions from a file or classpath resource, then reading them by
 * bean name.
 */
package com.miretra.lang.java.beandef;

import java.io.File;
import java.util.Map;

public interface BeanDefinitionLoader {
    public void loadFromFile(File f);
    public void loadFromClassPath(String path,File classPathDir);
    public Map<String,BeanModel> getBeanDefinitions();
}
