/*
 * Reads the files a build left in one directory and turns them into the viewer's objects.
 * diagrams.xml gives DiagramSummary items, violations.xml gives ViolationRecord items, actions.xml
 * gives the actions of a RestructureSetList, and offenders.xml gives XmlOffender items. Each
 * getter rebuilds its list from disk on every call with a fresh parser from createSafeBuilder and
 * keeps nothing between calls, so results follow the files as they change.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.DiagramSummary;
import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.layering.runtime.api.ViolationRecord;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Reads diagrams, violations, actions and offenders from fixed file names under one directory.
 * Every getter returns an empty list, never null or an exception, when the path is blank or
 * loading fails; only a violations.xml that is there but cannot be read is an exception, which the
 * viewer shows.
 */
public class FileBuildData implements IBuildData {
    private String path = null;

    /**
     * path names the directory that holds the four files. It is not checked here; each getter
     * tests it for null or blank before use.
     */
    public FileBuildData(String path) {
        this.path = path;
    }

    // external entities and DTDs are never loaded from the build data files
    private static SAXBuilder createSafeBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<IDiagram> getBuildDiagrams() {
        List<IDiagram> diagrams = new ArrayList<IDiagram>();
        if (this.path == null || this.path.trim().equals("")) {
            HeadwayLogger.info("Path to diagrams.xml not set");
            return diagrams;
        }
        try {
            File dir = new File(this.path);
            File file = new File(dir, "diagrams.xml");
            Document doc = createSafeBuilder().build(new FileInputStream(file));
            Element root = doc.getRootElement();
            // Only children named diagram are read, and each DiagramSummary also receives the
            // directory. If one summary throws, the catch returns those built before it rather
            // than an empty list.
            List<Element> elements = root.getChildren("diagram");
            for (Element element : elements)
                diagrams.add(new DiagramSummary(element, dir));
        } catch (Exception e) {
            HeadwayLogger.info("Could not load diagrams.xml from path: " + this.path);
            return diagrams;
        }
        return diagrams;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<IViolation> getBuildViolations() {
        List<IViolation> violations = new ArrayList<IViolation>();
        if (this.path == null || this.path.trim().equals("")) {
            HeadwayLogger.info("Path to violations.xml not set");
            return violations;
        }
        try {
            File file = new File(this.path);
            File propFile = new File(file, "violations.xml");
            Document doc = createSafeBuilder().build(new FileInputStream(propFile));
            Element root = doc.getRootElement();
            // Only violation children are read, and each passes through XmlUtils.toJdom before
            // ViolationRecord wraps it.
            List<Element> elements = root.getChildren("violation");
            for (Element element : elements)
                violations.add(new ViolationRecord(XmlUtils.toJdom(element)));
        } catch (FileNotFoundException e) {
            HeadwayLogger.info("Could not load violations.xml from path: " + this.path);
            return violations;
        } catch (Exception e) {
            throw new IllegalStateException("Could not load violations.xml from path: " + this.path + " (" + e.getMessage() + ")", e);
        }
        return violations;
    }

    @Override
    public List<IAction> getBuildActionsList() {
        List<IAction> actions = new ArrayList<IAction>();
        if (this.path == null || this.path.trim().equals("")) {
            HeadwayLogger.info("Path to actions.xml not set");
            return actions;
        }
        try {
            File file = new File(this.path);
            File propFile = new File(file, "actions.xml");
            Document doc = createSafeBuilder().build(new FileInputStream(propFile));
            Element root = doc.getRootElement();
            // The whole root element, not one of its children, is handed to RestructureSetList.
            RestructureSetList restructuring = new RestructureSetList(XmlUtils.toJdom(root));
            // Replaces the empty list with the active set's actions, as the build saved them.
            actions = restructuring.getActions();
        } catch (Exception e) {
            HeadwayLogger.info("Could not load actions.xml from path: " + this.path);
            return actions;
        }
        return actions;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<IOffender> getBuildOffenders() {
        List<IOffender> offenders = new ArrayList<IOffender>();
        if (this.path == null || this.path.trim().equals("")) {
            HeadwayLogger.info("Path to offenders.xml not set");
            return offenders;
        }
        try {
            File file = new File(this.path);
            File offendersFile = new File(file, "offenders.xml");
            Document offendersDocument = createSafeBuilder().build(new FileInputStream(offendersFile));
            Element items = offendersDocument.getRootElement();
            // Every child of the root is read, whatever its name. A child missing xs, old-xs or
            // size, or holding a non-numeric value, makes XmlOffender throw, and the catch then
            // returns the offenders built before it.
            for (Element item : items.getChildren())
                offenders.add(new XmlOffender(this, item));
        } catch (Exception e) {
            HeadwayLogger.info("Could not load offenders.xml from path: " + this.path);
            return offenders;
        }
        return offenders;
    }
}
