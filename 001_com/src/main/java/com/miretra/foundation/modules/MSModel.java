/*
 * Holds a list of modules with their requirements, read from and written to a "modules" XML
 * element. load parses a file with external entities and external DTD loading turned off, and
 * returns null on any failure. getModules builds a dependency graph from the modules'
 * requirements, breaks its cycles, layers it and returns the modules in reversed layer order;
 * toElement writes them in that same order.
 */
package com.miretra.foundation.modules;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.a.Cycle;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.ReversedLayer;
import com.miretra.foundation.graph.d.ReversedLayeredGraph;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class MSModel {

    /**
     * Kept in insertion order; add does not check for duplicates.
     */
    private final List<MSModule> modules = new ArrayList<MSModule> ();
    
    public MSModel() {}

    public MSModel(Element el) {
        
        if (!el.getName().equals("modules")) {
            // A wrong root element is rejected outright; load turns this into a null result.
            throw new RuntimeException("Not a modspec element: " + el.getName());
        } 
        
        for (Element mel : el.getChildren("module")) {
            add(new MSModule(mel));
        }
    }
    
    /**
     * Linear search by name only; the first match wins, and null is returned when none matches.
     */
    public MSModule findModule(String name) {
        for (MSModule mod : modules) {
            if (mod.name.equals(name)) {
                return mod;
            }
        }
        return null;
    }
    
    @Override
    public String toString() {
        return modules.toString();
    }
    
    /**
     * Returns null for a null name, a missing file or any read or parse error, so callers must
     * check the result.
     */
    public static MSModel load(String filename) {
        try {
            if (filename==null) {
                return null;
            }
            File file = new File(filename);
            if (!file.exists()) {
                return null;
            } 
            HeadwayLogger.info("Using modspec file " + filename);
            SAXBuilder builder = new SAXBuilder();
            // external entities and DTDs are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(new FileInputStream(file));
            return new MSModel(doc.getRootElement());
        } catch (Exception ex) {            
            HeadwayLogger.warning("Error reading modspec file" + filename);
        }
        
        return null;
    }
    
    
    
    public Element toElement() {
        Element el = new Element("modules");
        for (MSModule module : getModules()) {
            el.addContent(module.toElement());
        }
        return el;
    }
    
    /**
     * The order is recomputed on every call and returned as a new array.
     */
    public MSModule[] getModules() {
        return sortModules();
    }
    
    public MSModule add(MSModule module) {
        modules.add(module);
        return module;
    }
    
    private MSModule[] sortModules() {

        Graph g = new Graph();
        for (MSModule module : modules) {
            g.getOrAddNode(module);
        }

        for (MSModule module : modules) {
            Node source = g.getOrAddNode(module);

            for (MSRequires req : module.requires) {
                // Requirements are looked up by key, which has the same name;kind form as
                // MSModule.getKey; a requirement with no matching node adds no edge.
                Node target = g.findNode(req.getKey());
                if (target != null) {
                    source.getOrCreateEdge(target);
                }
            }
        }

        // Each pass disconnects the lightest edge of every cycle found, repeating until no cycle
        // is left.
        while (Cycle.hasCycle(g)) {
            List<Cycle> cycles = Cycle.findAll(g);
            for (Cycle cycle : cycles) {
                cycle.lightestEdge().disconnect();
            }
        }

        List<MSModule> list = new ArrayList<MSModule> ();
        ReversedLayeredGraph lg = new ReversedLayeredGraph(g, Finders.createFeedbackFinder());

        for (int i = 0; i < lg.layerCount(); i++) {
            ReversedLayer layer = lg.getLayer(i);
            for (int j = 0; j < layer.size(); j++) {
                Node node = layer.getNode(j);
                list.add((MSModule) (node.item));
            }
        }

        // Reverse order
        MSModule[] array = new MSModule[list.size()];
        // Reversal example: layers yielding A, B, C give the array C, B, A.
        for (int i = 0; i < list.size(); i++) {
            array[list.size() - 1 - i] = list.get(i);
        }
        
        return array;
    }
    
    
}
