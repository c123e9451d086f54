package com.miretra.lang.java.registry;

import com.miretra.lang.java.parsing.ClassParser;
import com.miretra.lang.java.parsing.reflect.ReflectionParser;
import com.miretra.lang.java.parsing.source.SourceParser;

/**
 * Holds one shared set of class parsers and hands out the default one. Callers reach it only
 * through getInstance().
 */
public class ParserRegistry {

    private static final ParserRegistry instance = new ParserRegistry();

    public static ParserRegistry getInstance() { return instance; }

    private ParserRegistry() {}

    /**
     * Initialised after the constructor's empty body has run, so the singleton still sees both
     * fields set.
     */
    private final ClassParser[] parsers = {new ReflectionParser(), new SourceParser()};

    /**
     * A separate ReflectionParser instance, not the one held in the parsers array.
     */
    private final ClassParser defaultParser = new ReflectionParser();

    public ClassParser getDefaultParser() {
        return defaultParser;
    }
}
