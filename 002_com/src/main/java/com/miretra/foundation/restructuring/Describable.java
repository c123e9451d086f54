package com.miretra.foundation.restructuring;

/**
 * marker interface for restructuring actions
 */
public interface Describable {

}
