/*
 * Turns one Spring constructor-argument value holder into text: a string literal, the name of a
 * referenced bean, the class name of an inner bean definition, or an alias's bean name. The text
 * is worked out once, in the constructor, while the argument name is read from the holder on each
 * call.
 */
package com.miretra.beandef;

import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

public class ConstructorArgText implements ArgumentValueInfo {

    private ConstructorArgumentValues.ValueHolder vh;
    private String text;

    public ConstructorArgText(ConstructorArgumentValues.ValueHolder vh)
    {
        this.vh = vh;

        // The first matching type wins; any other value type, and a null value, leaves text null.
        if (vh.getValue() instanceof TypedStringValue) {
            text = ((TypedStringValue) vh.getValue()).getValue();
        } else if (vh.getValue() instanceof BeanReference) {
            text = ((BeanReference) vh.getValue()).getBeanName();
        } else if (vh.getValue() instanceof BeanDefinitionHolder) {
            text = ((BeanDefinitionHolder) vh.getValue()).getBeanDefinition().getBeanClassName();
        } else if (vh.getValue() instanceof AliasDefinition) {
            text = ((AliasDefinition) vh.getValue()).getBeanName();
        }
    }

    public String getText()
    {
        return this.text;
    }

    /**
     * @see com.miretra.beandef.ArgumentValueInfo#getName()
     */
    public String getName()
    {
        // Reads the holder each time rather than caching, unlike text.
        return this.vh.getName();
    }

}
