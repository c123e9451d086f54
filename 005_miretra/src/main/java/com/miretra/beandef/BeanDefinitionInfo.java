package com.miretra.beandef;

import com.miretra.classfile.descriptor.ClassName;

import java.util.List;

/**
 *	Interface for info which are collected from a BeanDefinition
 */
public interface BeanDefinitionInfo {

    /**
     * Get the name of the class associated with this entry
     */
    public String getClassName();

    /**
     * Get the names of the beans which this bean depends on, as given by the
     * "depends-on" attribute of the bean.
     */
    public String[] getDependsOn();

    /**
     * Get the class of this entry
     *
     * @return the class name, or null if the bean has no class name.
     */
    public ClassName getTypeRef();

    /**
     * Get the properties known for this entry
     */
    public List getProperties();

    /**
     * Get the constructor arguments known for this entry
     */
    public List getConstructorArgs();

    /**
     * The name of the factory bean, if beans are created with a factory-method.
     * @return the name of the factory bean or <tt>null</tt>.
     */
    public String getFactoryBeanName();

    /**
     * Set the class name for this entry.
     */
    public void setClassName(String className);
}
