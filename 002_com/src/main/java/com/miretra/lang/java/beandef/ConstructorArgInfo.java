/*
 * Exposes one constructor argument as a string, which may be null.
 */
package com.miretra.lang.java.beandef;

public interface ConstructorArgInfo {
    String getValue3();
}
