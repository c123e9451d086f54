package com.miretra.beandef;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;

/**
 *  Loads and queries bean definitions. This class encapsulates bean factory
 *  for ease of use.
 *
 */
public class BeanDefinitionLoader implements BeanDefinitionSource {

    private ConfiguredBeanFactory factory;

    String[] beanNames;

    Map beanMap = new HashMap();

    public BeanDefinitionLoader() {
    }

    /*
     * @see com.miretra.beandef.BeanDefinitionSource#loadFile(java.io.File)
     */
    public void loadFile(File sourceFile) throws Exception {

        // Each load replaces the factory, but beanMap keeps entries from earlier loads, so names
        // from several files accumulate and duplicates are overwritten by the latest.
        factory = new ConfiguredBeanFactory(new FileSystemResource(sourceFile));

        // load names, and a map is done for easy by-name lookup
        this.beanNames = factory.getBeanDefinitionNames();
        // Keys are bean names; aliases are not added.
        for (String name : this.beanNames) {
            BeanDefinition bd = factory.getBeanDefinition(name);

            // Wrap the BeanDefinition to get access to constructor-arg
            // tags, which are handled differently from property tags.
            BeanDefinitionWrapper bdw = new BeanDefinitionWrapper(bd);

            beanMap.put(name, bdw);
        }

    }

    /**
     * The stream is consumed once during construction.
     */
    public BeanDefinitionLoader(InputStream sourceFile) throws Exception {
        factory = new ConfiguredBeanFactory(new InputStreamResource(sourceFile));

        // load names, and a map is done for easy by-name lookup
        this.beanNames = factory.getBeanDefinitionNames();
        for (String name : this.beanNames) {
            BeanDefinition bd = factory.getBeanDefinition(name);

            // Wrap the BeanDefinition to get access to constructor-arg
            // tags, which are handled differently from property tags.
            BeanDefinitionWrapper bdw = new BeanDefinitionWrapper(bd);

            beanMap.put(name, bdw);
        }

    }

    /*
     * Load using the given folder as classpath.
     * @see com.miretra.beandef.BeanDefinitionSource#loadFromClassPath(java.lang.String, java.io.File)
     */
    public void loadFromClassPath(String source, File fromFolder)
            throws Exception {

        // class loader over the given folder
        URL filesUrls[] = new URL[] { fromFolder.toURI().toURL() };
        // The class loader is not closed here.
        URLClassLoader classLoader = new URLClassLoader(filesUrls);

        factory = new ConfiguredBeanFactory(new ClassPathResource(source,
                classLoader));

        // load names, and a map is done for easy by-name lookup
        this.beanNames = factory.getBeanDefinitionNames();
        for (String name : this.beanNames) {
            BeanDefinition bd = factory.getBeanDefinition(name);

            // Wrap the BeanDefinition to get access to constructor-arg
            // tags, which are handled differently from property tags.
            BeanDefinitionWrapper bdw = new BeanDefinitionWrapper(bd);

            beanMap.put(name, bdw);
        }

    }

    /**
     * Check if a file holds valid bean definitions.
     *
     * @param sourceFile
     */
    public static boolean isValidFile(File sourceFile) {

        try {

            // Parses only to see whether it throws; the result is discarded.
            new ConfiguredBeanFactory(new FileSystemResource(sourceFile));

        } catch (Exception e) {
            // A null file still gets a warning, with an empty name.
            String msg = "";
            if (sourceFile != null) {
                msg = sourceFile.getName();
            }
            HeadwayLogger.warning("Invalid bean definition file " + msg);
            HeadwayLogger.logStackTrace(e);

            return false;
        }

        return true;

    }

    /**
     * Check if the classpath resource holds valid bean definitions.
     *
     * @param sourceFile
     * @param classLoader
     */
    public static boolean isValidClassPath(String sourceFile,
            ClassLoader classLoader) {

        try {
            // Any exception, including a missing resource, makes the result false.
            new ConfiguredBeanFactory(new ClassPathResource(sourceFile,
                    classLoader));

        } catch (Exception e) {

            // handle method invocation without a source file.
            String msg = "";
            if (sourceFile != null) {
                msg = sourceFile;
            }

            HeadwayLogger.warning("Invalid bean definition file " + msg
                    + " Class Loader = " + classLoader);
            HeadwayLogger.logStackTrace(e);
            return false;
        }

        return true;
    }

    public String[] getBeanNames() {
        // Null until one of the load methods has run.
        return this.beanNames;
    }

    public Map getBeans() {
        return this.beanMap;
    }

}
