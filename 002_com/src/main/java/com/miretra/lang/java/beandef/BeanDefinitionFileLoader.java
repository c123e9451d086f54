/*
 * Loads bean definitions from a Spring XML resource and wraps each one in a BeanDefinitionInfo,
 * keyed by bean name. The resource can be a file, or a classpath path resolved under a project
 * folder. Both load methods build an XmlBeanDefinitionFactory, which parses the resource in its
 * constructor, then copy every named definition into the one beanDefinitions map. Repeated loads
 * add to that same map, and a bean name seen again replaces the earlier entry.
 * isBeanDefinitionFile tests a file by attempting the same parse.
 */
package com.miretra.lang.java.beandef;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class BeanDefinitionFileLoader implements BeanDefinitionLoader {
    private XmlBeanDefinitionFactory factory;
    String[] beanNames;

    @Override
    public void loadFromFile(File f)
    {
        Resource resource=new FileSystemResource(f);
        factory=new  XmlBeanDefinitionFactory(resource);
        beanNames=factory.getBeanDefinitionNames();
        for(String name:beanNames)
        {
            BeanDefinition def=factory.getBeanDefinition(name);
            BeanDefinitionInfo info=new BeanDefinitionInfo(def);
            beanDefinitions.put(name,info);
        }
    }


    @Override
    public  void loadFromClassPath(String path, File projectPath)
    {
        try {
            // The class loader's only root is the project folder, so path is looked up relative to
            // that folder.
            URLClassLoader urlcl=new URLClassLoader(new URL[] {projectPath.toURI().toURL()});
            Resource r=new ClassPathResource(path,urlcl);
            factory=new XmlBeanDefinitionFactory(r);
            beanNames=factory.getBeanDefinitionNames();
            for(String name:beanNames)
            {
                BeanDefinition def=factory.getBeanDefinition(name);
                BeanDefinitionInfo info=new BeanDefinitionInfo(def);
                beanDefinitions.put(name,info);
            }
        } catch (Throwable t) {
            // Checked exceptions, such as a malformed URL from toURL, leave this method as they
            // are, without wrapping.
            throw rethrow(t);
        }
    }

    /**
     * Returns true only when the parse succeeds; any Exception is logged and gives false, and a
     * null file logs an empty name.
     */
    public static boolean isBeanDefinitionFile(File f)
    {

        try {
            new XmlBeanDefinitionFactory(new FileSystemResource(f));
            return true;
        } catch (Exception ex) {
            String ref="";
            if(f!=null)
                ref=f.getName();
            HeadwayLogger.info("Not a bean definition file "+ref);
        }
        return false;
    }


    /**
     * getBeanDefinitions returns this field itself, so callers see and can change the loader's own
     * map.
     */
    Map<String,BeanModel> beanDefinitions=new HashMap<String,BeanModel>();
    @Override
    public Map<String,BeanModel> getBeanDefinitions()
    {
        return beanDefinitions;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable escapes as is; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
