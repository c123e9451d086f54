/*
 * Wraps a Spring BeanDefinition behind BeanDefinitionInfo. The constructor converts every property
 * value into a PropertyValueText and every constructor argument into a ConstructorArgText, all at
 * once, and the getters then hand back those prepared lists. Class name, depends-on and factory
 * bean name are instead read live from the wrapped definition, and setClassName writes straight
 * through to it.
 */
package com.miretra.beandef;

import com.miretra.classfile.descriptor.ClassName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;

/**
 * BeanDefinition wrapper which handles the dual nature of property tags and
 * constructor-arg tags.
 *
 */
public class BeanDefinitionWrapper implements BeanDefinitionInfo {

    private BeanDefinition definition;
    private List properties = new ArrayList();
    private List constructorArgs = new ArrayList();

    public BeanDefinitionWrapper(BeanDefinition bd) {

        this.definition = bd;

        // Property values are copied into the list only here, so values added to the definition
        // later never appear in getProperties.
        for (PropertyValue pv : bd.getPropertyValues().getPropertyValues()) {
            properties.add(new PropertyValueText(pv));
        }

        // handle constructor args

        ConstructorArgumentValues c = bd.getConstructorArgumentValues();

        // arguments with type only
        List l = c.getGenericArgumentValues();

        // Generic (type-only) arguments go into the list first and indexed ones after them, so a
        // generic argument always comes before an indexed one.
        if (l != null) {

            for (Iterator iter1 = l.iterator(); iter1.hasNext();) {
                ConstructorArgumentValues.ValueHolder vh = (ConstructorArgumentValues.ValueHolder)iter1.next();

                constructorArgs.add(new ConstructorArgText(vh));

            }

        }

        // indexed
        Map m = c.getIndexedArgumentValues();

        // Indexed values are added in the map's iteration order, and the index itself is dropped,
        // so a position in constructorArgs need not match the declared argument index.
        if (m != null) {

            for (Iterator it = m.values().iterator(); it.hasNext();) {

                ConstructorArgumentValues.ValueHolder vh = (ConstructorArgumentValues.ValueHolder)it.next();

                constructorArgs.add(new ConstructorArgText(vh));

            }

        }

    }

    /** Get bean's class name */
    public String getClassName() {
        return definition.getBeanClassName();
    }

    /** Get beans that this bean is set to "depends-on" */
    public String[] getDependsOn() {
        return definition.getDependsOn();
    }

    /** Get properties as TextSource objects */
    public List getProperties() {
        // Returns the internal list itself, so a caller that changes it changes this wrapper's
        // state.
        return properties;
    }

    /** Get constructor arguments as ArgumentValueInfo objects */
    public List getConstructorArgs() {
        return constructorArgs;
    }

    public ClassName getTypeRef() {

        if (definition.getBeanClassName() != null) {

            // The dotted class name is turned into internal slash form before parsing, e.g.
            // "a.b.Outer$Inner" becomes "a/b/Outer$Inner".
            return ClassName.fromInternalName(getClassName().replace('.', '/'));

        }

        // Reached when the definition carries no bean class name.
        return null;

    }

    public String getFactoryBeanName() {
        return this.definition.getFactoryBeanName();
    }

    public void setClassName(String className) {
        // Because it writes to the wrapped definition, later calls to getClassName and getTypeRef
        // see the new name.
        this.definition.setBeanClassName(className);
    }

}
