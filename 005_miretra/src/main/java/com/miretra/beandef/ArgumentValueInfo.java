package com.miretra.beandef;

/**
 * Text of a constructor argument plus its optional name.
 */
public interface ArgumentValueInfo {

    /**
     * Access the text for this argument: a string value, a bean name or a bean
     * class name.
     */
    public String getText();

    /** Get the name of the argument. Can return null if no name is specified */
    public String getName();
}
