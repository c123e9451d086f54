/*
 * Singleton whose getDefaultParser returns the same BytecodeModelReader on every call, created
 * together with the registry.
 */
package com.miretra.lang.java.registry;

import com.miretra.lang.java.model.ClassModelReader;
import com.miretra.lang.java.model.bytecode.BytecodeModelReader;

public class ParserRegistry {

    /**
     * Built once when the class loads, running the field initializers and the private constructor.
     */
    private static final ParserRegistry instance = new ParserRegistry();

    public static ParserRegistry getInstance() { return instance; }

    private ParserRegistry() {}

    private final ClassModelReader[] parsers = {new BytecodeModelReader()};

    /**
     * A separate BytecodeModelReader instance, not the one held in the parsers array.
     */
    private final ClassModelReader defaultParser = new BytecodeModelReader();

    public ClassModelReader getDefaultParser() {
        return defaultParser;
    }
}
