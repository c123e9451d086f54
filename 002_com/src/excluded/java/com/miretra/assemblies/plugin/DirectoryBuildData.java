/*
 * Reads build results back from four XML files in one directory: diagrams.xml, violations.xml,
 * actions.xml and offenders.xml. Each getter parses its own file on every call, turns the matching
 * child elements into XML-backed objects and returns them as a list. The only state the getters
 * share is the directory path. An unset or blank path is logged and gives an empty list. Any
 * failure while reading is logged and returns what had been collected so far, so callers never see
 * an exception.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.layering.runtime.api.XmlDiagram;
import com.miretra.foundation.layering.runtime.api.XmlViolation;
import com.miretra.foundation.navigatable.IOffender;
import com.miretra.foundation.restructuring.impl.ActionsReader;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DirectoryBuildData implements IBuildData {
	/**
	 * Directory that holds the XML files; null or whitespace-only means no directory is set.
	 */
	private String path = null;

	public DirectoryBuildData(String dir) {
		this.path = dir;
	}

	// parser that does not resolve external entities or DTDs
	private static SAXBuilder newBuilder() {
		// A new builder is made for each read, so the getters share no parser state.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	@Override
	public List<IDiagram> getBuildDiagrams() {
		// The trim makes a path of spaces count as unset, just like null.
		if (path != null && !path.trim().equals("")) {
			List diagrams = new ArrayList<XmlDiagram>();
			try {
				File root = new File(path);
				File fileName = new File(root, "diagrams.xml");
				Element rootElement = newBuilder().build(new FileInputStream(fileName)).getRootElement();
				List<Element> diagramElements = rootElement.getChildren("diagram");
				Iterator<Element> iterator = diagramElements.iterator();
				while (iterator.hasNext()) {
					Element current = iterator.next();
					// Each diagram also gets the root directory, not just its element.
					diagrams.add(new XmlDiagram(current, root));
				}
			} catch (Exception e) {
				HeadwayLogger.info("Could not load diagrams.xml from path: " + path);
			}
			return diagrams;
		} else {
			HeadwayLogger.info("Path to diagrams.xml not set");
		}
		// Reached only when the path is unset, because the other branch returns earlier.
		return new ArrayList<IDiagram>();
	}

	@Override
	public List<IViolation> getBuildViolations() {
		if (path != null && !path.trim().equals("")) {
			List<IViolation> violations = new ArrayList<>();
			try {
				File root = new File(path);
				File fileName = new File(root, "violations.xml");
				Element rootElement = newBuilder().build(new FileInputStream(fileName)).getRootElement();
				// Only children named "violation" are read, and other elements are ignored.
				List violationElements = rootElement.getChildren("violation");
				Iterator<Element> iterator = violationElements.iterator();
				while (iterator.hasNext()) {
					Element current = iterator.next();
					violations.add(new XmlViolation(current));
				}
			} catch (Exception e) {
				HeadwayLogger.info("Could not load violations.xml from path: " + path);
			}
			return violations;
		} else {
			HeadwayLogger.info("Path to violations.xml not set");
		}
		return new ArrayList<IViolation>();
	}

	@Override
	public List<IAction> getBuildActionsList() {
		if (path != null && !path.trim().equals("")) {
			List<IAction> actions = new ArrayList<IAction>();
			try {
				File root = new File(path);
				File fileName = new File(root, "actions.xml");
				Element actionsParentElement = newBuilder().build(new FileInputStream(fileName)).getRootElement();
				// The reader's list replaces the empty one. If parsing fails before this line, the
				// empty list is returned.
				actions = new ActionsReader(actionsParentElement).getActions();
			} catch (Exception e) {
				HeadwayLogger.info("Could not load actions.xml from path: " + path);
			}
			return actions;
		} else {
			HeadwayLogger.info("Path to actions.xml not set");
		}
		return new ArrayList<IAction>();

	}

	@Override
	public List<IOffender> getBuildOffenders() {
		if (path != null && !path.trim().equals("")) {
			List<IOffender> offenders = new ArrayList<IOffender>();
			try {
				File root = new File(path);
				File fileName = new File(root, "offenders.xml");
				Element offendersParentElement = newBuilder().build(new FileInputStream(fileName)).getRootElement();
				// Every child element becomes an offender whatever its name, and this object is
				// passed as its owner.
				for (Iterator iterator = offendersParentElement.getChildren().iterator(); iterator.hasNext();)
					offenders.add(new XmlOffender(this, (Element) iterator.next()));

			} catch (Exception e) {
				HeadwayLogger.info("Could not load offenders.xml from path: " + path);
			}
			return offenders;
		} else {
			HeadwayLogger.info("Path to offenders.xml not set");

		}
		return new ArrayList<IOffender>();

	}
}
