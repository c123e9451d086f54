package com.miretra.util.xml;

import com.miretra.assemblies.plugin.PluginException;
import com.miretra.util.properties.PropertyFormatException;
import com.miretra.util.properties.PropertyMap;

import java.io.FileNotFoundException;

/**
 * Receives the start and end of elements read by {@link ElementSaxHandler}.
 */
public interface ElementListener
{
    /**
     * Gets attributes as a read-only PropertyMap.
     */
    void startElement(String name,PropertyMap attrs)
	throws PluginException,PropertyFormatException,FileNotFoundException;

    /**
     * Declares no checked exceptions; the handler wraps any runtime failure.
     */
    void endElement(String name);
}
