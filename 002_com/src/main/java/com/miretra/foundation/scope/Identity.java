package com.miretra.foundation.scope;

/**
 * A token that is equal only to itself, so that keys which hold one stay distinct however alike
 * their names are.
 */
final class Identity {

    private Identity() {
    }

    /**
     * Returns a new token on each call. equals is not overridden, so tokens compare by reference.
     */
    static Identity create() {
        return new Identity();
    }
}
