package com.miretra.lang.java.beandef;

/**
 * Spring property definiton
 */
public interface PropertyInfo {
    /**
     * String form of the property's value; null when its kind is not recognised.
     */
    String getValue2();

}
