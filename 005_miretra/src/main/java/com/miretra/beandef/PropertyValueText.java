/*
 * Gets the text of one Spring property value once, at construction: a referenced bean name, a
 * string literal, an inner bean's class name, or an alias's bean name.
 */
package com.miretra.beandef;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

/**
 *  Wrapper so the contained value of a property is properly accessed.
 */
public class PropertyValueText implements TextSource
{

    private String text;

    public PropertyValueText(PropertyValue pv)
    {

        Object pvo = pv.getValue();

        // References are tested before string values here, the reverse of ConstructorArgText; a
        // value of any other type, or null, leaves text null.
        if (pvo instanceof BeanReference) {
            text = ((BeanReference) pvo).getBeanName();
        } else if (pvo instanceof TypedStringValue) {
            text = ((TypedStringValue) pvo).getValue();
        } else if (pvo instanceof BeanDefinitionHolder) {
            text = ((BeanDefinitionHolder) pvo).getBeanDefinition().getBeanClassName();
        } else if (pvo instanceof AliasDefinition) {
            text = ((AliasDefinition) pvo).getBeanName();
        }

    }

    public String getText()
    {
        return this.text;
    }

}
