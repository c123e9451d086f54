/*
 * Reduces one Spring constructor argument holder to a single string, chosen by the kind of value
 * it holds.
 */
package com.miretra.lang.java.beandef;

import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

public class ConstructorArg implements ConstructorArgInfo {
    private ConstructorArgumentValues.ValueHolder holder;
    private String value;

    public ConstructorArg(ConstructorArgumentValues.ValueHolder holder) {
        this.holder=holder;
        // Typed string values give their literal text, bean references and aliases give a bean
        // name, and an inner bean definition gives its class name; any other kind leaves value
        // null, so getValue3 returns null.
        if(holder.getValue() instanceof TypedStringValue)
        {
            this.value=((TypedStringValue)holder.getValue()).getValue();
        } else if (holder.getValue() instanceof BeanReference) {
            this.value=((BeanReference)holder.getValue()).getBeanName();
        } else if (holder.getValue() instanceof BeanDefinitionHolder) {
            this.value=((BeanDefinitionHolder)holder.getValue()).getBeanDefinition().getBeanClassName();
        } else if (holder.getValue() instanceof AliasDefinition) {
            this.value=((AliasDefinition)holder.getValue()).getBeanName();
        }
    }

    @Override
    public String getValue3() {
        return value;
    }
}
