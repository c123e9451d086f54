package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectContext;
import com.miretra.util.settings.Settings;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.util.xml.SaxHandler;
import com.miretra.util.xml.XmlHelper;
import com.miretra.util.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Subclasses store and process a set of "excludes" and a set of "transformations".
 */
public class ExcludesAndTransformations implements SaxHandler
{
	/**
	 * Excludes are held as a list of <tt>ParseContext</tt>s.
	 */
	protected List excludes = new ArrayList();

	/**
	 * Transformations are held as a list of <tt>ParseContext</tt>s.
	 */
	protected List transformations = new ArrayList();

	/**
	 * Supplies the factories for excludes and transformations.
	 */
	protected final ProjectContext project;

	/**
	 * Constructs an empty object with no excludes or transformations.
	 */
	public ExcludesAndTransformations(ProjectContext project)
	{
		this.project = project;
	}

	/**
	 * Accessor.
	 *
	 * @return List of ParseContext objects encapsulating exclude expressions
	 */
	public List getExcludes()
	{
		return excludes;
	}

	/**
	 * Accessor.
	 *
	 * @return List of ParseContext objects encapsulating transformation expressions
	 */
	public List getTransformations()
	{
		return transformations;
	}

	/**
	 * Writes the exclude rules.
	 */
	public void writeExcludes(XmlWriter xml)
	{
		xml.open("excludes");

		for (Iterator it = excludes.iterator(); it.hasNext();)
		{
			ParseContext ecs = (ParseContext) it.next();

			// Rules with no compiled form are skipped, so they are not saved; the JDOM writers
			// skip them the same way.
			if (ecs.getCompiled() != null)
			{
				xml.open("exclude");
				xml.attribute("expression", ecs.getPattern());
				// active is written only when false; readers treat a missing attribute as active.
				if (!ecs.isActive()) xml.attribute("active", false);
				xml.close("exclude");
			}
		}

		xml.close("excludes");
	}

	/**
	 * Writes the transformation rules.
	 */
	public final void writeTransformations(XmlWriter xml)
	{
		writeRules(xml, transformations, "transformation");
	}

	/**
	 * Writes a set of rules. They all have the same form:
	 * <p>
	 * <tt>[plural element] ([singular element]...)</tt>
	 * <p>
	 * where the plural element is <tt>sEl</tt> followed by "s"
	 * and the singular element <tt>sEl</tt> represents one individual rule.
	 * <p>
	 * The rule matching expression is an attribute called <tt>in</tt> and
	 * the resolution expression is an attribute called <tt>out</tt>.
	 */
	public final void writeRules(XmlWriter xml, List rules, String sEl)
	{
		// The list element name is the rule name plus "s": "transformation" gives
		// "transformations".
		String el = sEl + "s";

		xml.open(el);

		for (Iterator it = rules.iterator(); it.hasNext();)
		{
			ParseContext ecs = (ParseContext) it.next();

			if (ecs.getCompiled() != null)
			{
				xml.open(sEl);
				xml.attribute("in", ecs.getPattern());
				xml.attribute("out", ecs.getOut());
				if (!ecs.isActive()) xml.attribute("active", false);
				xml.close(sEl);
			}
		}

		xml.close(el);
	}

	// START-SAX

	/**
	 * Executes when the SAX parser detects that an element is starting.
	 */
	public void startElement(String name, Settings attr) throws Exception
	{
		if ("exclude".equals(name))
		{
			// With no factory, exclude elements are ignored without any error.
			RuleSet ThingFactory = project.getExcludesFactory();
			if (ThingFactory != null)
			{
				String sTerm = attr.getValue("expression");
				if (sTerm != null)
				{
					ParseContext ecs = new ParseContext(ThingFactory, sTerm);

					String active = attr.getValue("active");
					// Only the exact string "false" deactivates a rule; any other value leaves it
					// active.
					if ("false".equals(active)) ecs.setActive(false);

					excludes.add(ecs);
				}
			}
		}
		else if ("transformation".equals(name))
		{
			RuleSet ThingFactory = project.getTransformationsFactory();
			if (ThingFactory != null)
			{
				String in = attr.getValue("in");
				String out = attr.getValue("out");
				// A transformation needs both in and out; if either is missing the element is
				// dropped.
				if (in != null && out != null)
				{
					ParseContext ecs = new ParseContext(ThingFactory, in, out);

					String active = attr.getValue("active");
					if ("false".equals(active)) ecs.setActive(false);

					transformations.add(ecs);
				}
			}
		}
	}

	/**
	 * Executes when the SAX parser detects that an element is ending.
	 */
	public void endElement(String name) throws Exception
	{
	}

	// END-SAX

	// START-JDOM

	/**
	 * Builds the XML Element for the excludes.
	 */
	public final Element excludesToXml()
	{
		Element xml = new Element("excludes");

		for (Iterator it = excludes.iterator(); it.hasNext();)
		{
			ParseContext ecs = (ParseContext) it.next();

			if (ecs.getCompiled() != null)
			{
				Element ex = XmlHelper.addChild(xml, "exclude");
				XmlHelper.setValue(ex, "expression", ecs.getPattern());
				if (!ecs.isActive()) XmlHelper.setValue(ex, "active", false);
			}
		}

		return xml;
	}

	/**
	 * Builds the XML Element for the transformations.
	 */
	public final Element transformationsToXml()
	{
		return rulesToXml(transformations, "transformation");
	}

	/**
	 * The JDOM counterpart for <tt>writeRules</tt>.
	 */
	public static final Element rulesToXml(List rules, String sEl)
	{
		String el = sEl + "s";

		Element xml = new Element(el);

		for (Iterator it = rules.iterator(); it.hasNext();)
		{
			ParseContext ecs = (ParseContext) it.next();

			if (ecs.getCompiled() != null)
			{
				Element ee = XmlHelper.addChild(xml, sEl);

				XmlHelper.setValue(ee, "in", ecs.getPattern());
				XmlHelper.setValue(ee, "out", ecs.getOut());
				if (!ecs.isActive()) XmlHelper.setValue(ee, "active", false);
			}
		}

		return xml;
	}

	// END-JDOM

	// START-JDOM

	protected void readExcludes(Element xmlIncludes)
	{
		RuleSet ThingFactory = project.getExcludesFactory();

		if (ThingFactory != null)
		{
			// Every child is read as an exclude whatever its element name; children without
			// expression are skipped.
			for (Iterator it = xmlIncludes.getChildren().iterator(); it.hasNext();)
			{
				Element xml = (Element) it.next();

				String sTerm = xml.getAttributeValue("expression");
				if (sTerm != null)
				{
					ParseContext ecs = new ParseContext(ThingFactory, sTerm);

					String active = xml.getAttributeValue("active");
					if ("false".equals(active)) ecs.setActive(false);

					excludes.add(ecs);
				}
			}
		}
	}

	protected final void readTransformations(Element xmlIncludes)
	{
		readTransformationsInto(xmlIncludes, transformations);
	}

	/**
	 * The parameter shadows the field, so rules go into the given list, not necessarily into this
	 * object's transformations.
	 */
	protected final void readTransformationsInto(Element xmlTransformations, List transformations)
	{
		RuleSet ThingFactory = project.getTransformationsFactory();

		if (ThingFactory != null)
		{
			for (Iterator it = xmlTransformations.getChildren().iterator(); it.hasNext();)
			{
				Element xml = (Element) it.next();

				String in = xml.getAttributeValue("in");
				String out = xml.getAttributeValue("out");
				if (in != null && out != null)
				{
					ParseContext ecs = new ParseContext(ThingFactory, in, out);

					String active = xml.getAttributeValue("active");
					if ("false".equals(active)) ecs.setActive(false);

					transformations.add(ecs);
				}
			}
		}
	}

	// END-JDOM

}
