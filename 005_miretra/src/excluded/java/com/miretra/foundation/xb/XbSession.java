/*
 * Hands out a writer, a reader and a second reader together.
 */
package com.miretra.foundation.xb;

public interface XbSession {

    public XbWriter getWriter();

    public XbReader getReader();

    public XbReader getSecondaryReader();

}
