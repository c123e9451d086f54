package com.miretra.widgets.table2;

/**
 * An element to use when there are no available options.
 */
public class NoneOption {
    
    /**
     * Shared default; the text is final, so the single instance can be reused.
     */
    private static final NoneOption NONE = new NoneOption(" (none)");
    
    public static NoneOption getNone() {
        return NONE;
    }
    
    final String text;
    
    public NoneOption(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return text;
    }
}
