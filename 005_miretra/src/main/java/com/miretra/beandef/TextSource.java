package com.miretra.beandef;

/**
 * Common view of a value's text, whatever kind of value it came from.
 */
public interface TextSource
{

    /**
     * Access the text for this value: a bean name, a string value or a bean
     * class name.
     */
    public String getText();
}
