/*
 * Read view of one bean: class, properties, constructor arguments and factory bean, plus a setter
 * for the class name.
 */
package com.miretra.lang.java.beandef;

import com.miretra.lang.java.ClassKey;

import java.util.List;

/**
 * Bean information interface.
 */
public interface BeanModel {
    String getClassName();
    ClassKey getTypeRef();

    List<PropertyInfo> getProperties();

    List<ConstructorArgInfo> getConstructorArgs();

    String getFactoryBeanName();

    void setClassName(String classname);

}
