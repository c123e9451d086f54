/*
 * Wraps a graph edge as a layering dependency. Its weight and text come from the wrapped edge, and
 * its display name from the loader's description of that edge. It yields no XML element and
 * ignores violation notices.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;

import org.jdom2.Element;

class LoaderDependencyEdge extends com.miretra.foundation.layering.runtime.DependencyEdge
{
    String label;
    boolean flagged;

    LoaderDependencyEdge(LayeringLoader loader, Edge e)
    {
        super(e);

        // A new edge starts unlabelled and unflagged.
        label = "";
        flagged = false;
        this.loader = loader;
    }


    @Override
    public Element toElement()
    {
        return null;
    }


    @Override
    public void violates(Object arg0, Object arg1)
    {

    }


    @Override
    public int getWeight()
    {
        return e.getWeight();
    }


    @Override
    public String toString()
    {
        return e.toString();
    }


    @Override
    public String getDisplayName()
    {
        return loader.describeEdge(e);
    }


    final LayeringLoader loader;
}
