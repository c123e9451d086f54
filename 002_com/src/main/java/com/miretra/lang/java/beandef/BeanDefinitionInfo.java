/*
 * Adapts a Spring BeanDefinition to BeanModel by turning its property values and constructor
 * arguments into string wrappers, once, at construction. The class name getter and setter pass
 * through to the wrapped definition, so setClassName changes what getClassName and getTypeRef
 * return later.
 */
package com.miretra.lang.java.beandef;

import com.miretra.lang.java.ClassKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;

/**
 * Bean information read from a Spring bean definition
 */
public class BeanDefinitionInfo implements BeanModel {
    private BeanDefinition beanDefinition;
    /**
     * Both lists are filled only in the constructor and are returned directly by their getters.
     */
    private List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
    private List<ConstructorArgInfo> constructorArgs = new ArrayList<ConstructorArgInfo>();

    public BeanDefinitionInfo(BeanDefinition beanDefinition) {
        this.beanDefinition = beanDefinition;

        // Each property becomes a PropertyValue2, whose string is null when the value kind is not
        // one it recognises.
        PropertyValue[] propertyValues = beanDefinition.getPropertyValues().getPropertyValues();

        for (PropertyValue value : propertyValues) {
            properties.add(new PropertyValue2(value));
        }
        ConstructorArgumentValues values = beanDefinition.getConstructorArgumentValues();
        // Generic (unindexed) arguments are added first, then indexed ones in the map's iteration
        // order, so the list keeps no argument positions.
        List<ConstructorArgumentValues.ValueHolder> genericArgumentValues = values.getGenericArgumentValues();
        if (genericArgumentValues != null) {
            for (ConstructorArgumentValues.ValueHolder holder : genericArgumentValues) {
                constructorArgs.add(new ConstructorArg(holder));
            }

        }
        Map<Integer, ConstructorArgumentValues.ValueHolder> indexedArgumentValues = values.getIndexedArgumentValues();
        if (indexedArgumentValues != null) {
            for (ConstructorArgumentValues.ValueHolder holder : indexedArgumentValues.values()) {
                constructorArgs.add(new ConstructorArg(holder));
            }
        }
    }

    @Override
    public String getClassName() {
        return beanDefinition.getBeanClassName();
    }

    @Override
    public List<PropertyInfo> getProperties() {
        return properties;
    }

    @Override
    public List<ConstructorArgInfo> getConstructorArgs() {
        return constructorArgs;
    }

    @Override

    public ClassKey getTypeRef() {
        // A dotted class name becomes slash form for ClassKey, e.g. com.a.B becomes com/a/B; a
        // definition that names no class gives null.
        if (beanDefinition.getBeanClassName() != null)
            return ClassKey.forName(getClassName().replace('.', '/'));
        else
            return null;
    }

    @Override
    public String getFactoryBeanName() {
        return beanDefinition.getFactoryBeanName();
    }

    @Override
    public void setClassName(String className) {
        beanDefinition.setBeanClassName(className);
    }

}
