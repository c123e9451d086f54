/*
 * Three-valued setting whose constants carry the fixed integer codes 0, 1 and 2, read back through
 * getCode.
 */
package com.mibefen.nalplibrary;

public enum TriState {
    OFF(0),
    ON(1),
    NOT_SET(2);

    private final int code;

    TriState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
