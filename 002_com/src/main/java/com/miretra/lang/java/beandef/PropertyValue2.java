/*
 * Reduces a Spring property value to one string picked by the value's kind, the same mapping
 * ConstructorArg uses but testing bean references first.
 */
package com.miretra.lang.java.beandef;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

public class PropertyValue2 implements PropertyInfo {
    private String value;
    public PropertyValue2(PropertyValue propertyValue) {
        Object v=propertyValue.getValue();

        // Any other kind, such as a collection value, matches no branch and leaves value null, so
        // getValue2 can return null.
        if (v instanceof BeanReference) {
            this.value=((BeanReference)v).getBeanName();
        } else if (v instanceof TypedStringValue) {
            this.value=((TypedStringValue)v).getValue();
        } else if (v instanceof BeanDefinitionHolder) {
            this.value=((BeanDefinitionHolder)v).getBeanDefinition().getBeanClassName();
        }else if(v instanceof AliasDefinition)
        {
            this.value=((AliasDefinition)v).getBeanName();
        }
    }

    @Override
    public String getValue2() {
        return value;
    }
}
