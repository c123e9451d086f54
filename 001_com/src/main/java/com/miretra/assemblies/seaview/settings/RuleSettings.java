package com.miretra.assemblies.seaview.settings;

import com.miretra.seaview.LanguagePack;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class RuleSettings implements ElementHandler { 

	/**
	 * This field is public and not final, so other code can reassign it. Keys already stored under
	 * the old name would then not be found.
	 */
	public static String PUBLISH_ARTIFACTS_KEY="publish-architecture-artifacts";
	
	protected final LanguagePack languagePack;

	/**
	 * excluded files, specified by regular expressions
	 */
	protected List<RuleEntry> excludes = new ArrayList<RuleEntry>();
	
	/**
	 * Excluded XS files, specified by regular expressions
	 */
	protected List<RuleEntry> excludesFromXS = new ArrayList<RuleEntry>();

	/**
	 * transformation rules
	 */
	protected List<RuleEntry> transformations = new ArrayList<RuleEntry>();

	public RuleSettings(LanguagePack languagePack) {
		this.languagePack = languagePack;
	}

	/**
	 * Set the paths to be excluded from processing.
	 *
	 * @param excludes paths to the excluded files
	 */
	public final void setExcludes(List excludes) {
		this.excludes.clear();
		if (excludes != null)
			this.excludes.addAll(excludes);
	}

	public final List<RuleEntry> getExcludes() {
		// A read-only view; changes must go through setExcludes. getExcludesFromXS, by contrast,
		// hands out the live list.
		return Collections.unmodifiableList(this.excludes);
	}


	public List<RuleEntry> getExcludesFromXS() {
		return excludesFromXS;
	}

	/**
	 * The rules that exempt items from the excess (XS) metrics, read by the metrics through the
	 * hierarchy model's settings.
	 */
	public List<RuleEntry> getTokens() {
		return getExcludesFromXS();
	}

	public final LanguagePack getLanguagePack() {
		return languagePack;
	}
	
	/**
	 * Including a rule def back into the XS removes the rule from the list of
	 * XS exclusions.
	 * @param ruleEntry rule def to include again
	 */
	public void includeRuleDefInXS(final RuleEntry ruleEntry) {
		if (ruleEntry!=null && !excludesFromXS.isEmpty()) {
			excludesFromXS.remove(ruleEntry);
		}
	}
	
	public final void excludeRuleDefFromXS(final RuleEntry ruleEntry) {
		if (ruleEntry == null) return;
		// Duplicates are blocked here, and equality depends on RuleEntry.equals. Loading from XML
		// does not check for duplicates.
		if (excludesFromXS.contains(ruleEntry)) return;
		excludesFromXS.add(ruleEntry);
	}

	public final List<RuleEntry> getTransformations() {
		return Collections.unmodifiableList(transformations);
	}

	/**
	 * @param rules transformation rules
	 */
	public final void setTransformations(List<RuleEntry> rules) {
		this.transformations.clear();
		if (rules != null)
			transformations.addAll(rules);
	}


	@Override
	public void startElement(String tag, PropertyMap props) {
		if ("exclude".equals(tag)) {
			RuleFormat parser = languagePack.getExcludesFormat();
			if (parser != null) {
				String rule = props.getString("expression");
				if (rule != null) {
					RuleEntry entry = new RuleEntry(parser, rule);
					// Only the exact string "false" disables an entry; any other value or a
					// missing attribute leaves it enabled.
					if ("false".equals(props.getString("active"))) entry.setEnabled(false);
					this.excludes.add(entry);
				}
			}
		} else if ("exclude-from-xs".equals(tag)) {
			RuleFormat parser = languagePack.getExcludesFormat();
			if (parser != null) {
				String rule = props.getString("expression");
				if (rule != null) {
					RuleEntry entry = new RuleEntry(parser, rule);
					if ("false".equals(props.getString("active"))) entry.setEnabled(false);
					this.excludesFromXS.add(entry);
				}
			}
		} else if ("transformation".equals(tag)) {
			// Transformations are parsed with the transformations format, while exclusions use the
			// excludes format. With a null parser, matching tags are silently dropped.
			RuleFormat parser = languagePack.getTransformationsFormat();
			if (parser != null) {
				String in = props.getString("in");
				String out = props.getString("out");
				if (in != null && out != null) {
					RuleEntry entry = new RuleEntry(parser, in, out);
					if ("false".equals(props.getString("active"))) entry.setEnabled(false);
					// Duplicate transformations are skipped only on this SAX path. loadRules adds
					// every entry.
					if (!transformations.contains(entry)) {
						transformations.add(entry);
					}
				}
			}
		}		
	}
	
	@Override
	public void endElement(String name) {}
	
	public final Element toExcludesElement() {
		final Element excludesElement = new Element("excludes"); 
		Iterator it = excludes.iterator();
		while (it.hasNext()) {
			final RuleEntry rule = (RuleEntry) it.next();
			// Entries without a pattern are left out of the output, so they are lost after a save
			// and reload.
			if (rule.getPattern() != null) {
				final Element excludeElement = XmlUtils.addChildElement(excludesElement, "exclude");
				XmlUtils.setAttribute(excludeElement, "expression", rule.getInput());
				XmlUtils.setAttribute(excludeElement, "active", rule.isEnabled()); 
			}
		}
		return excludesElement;
	}

	public final Element toExcludesFromXSElement() {
		final Element xsExcludesElement = new Element("excludes-from-xs");
		Iterator<RuleEntry> it = excludesFromXS.iterator();
		while (it.hasNext()) {
			final RuleEntry rule = it.next();
			if (rule.getPattern() != null) {
				final Element xsExcludeElement = XmlUtils.addChildElement(xsExcludesElement, "exclude-from-xs");
				XmlUtils.setAttribute(xsExcludeElement, "expression", rule.getInput());
				XmlUtils.setAttribute(xsExcludeElement, "active", rule.isEnabled());
			}
		}
		return xsExcludesElement;
	}
		
	/**
	 * Create XML element describing transformations
	 * @return XML element describing transformations
	 */
	public final Element toTransformationsElement() {
		return buildRulesElement(transformations , "transformation");
	}
	
	public final static Element buildRulesElement(final List rules, final String type) {
		final Iterator<RuleEntry> rIt = ((List<RuleEntry>) rules).iterator();
		// The container name is the rule type with an "s" added, for example "transformation"
		// becomes "transformations". The "active" attribute is written only for disabled entries.
		final Element rulesElement = new Element(type+"s");
		while (rIt.hasNext()) {
			RuleEntry entry = rIt.next();
			if (entry.getPattern() != null) {
				Element ruleElement = XmlUtils.addChildElement(rulesElement, type);
				XmlUtils.setAttribute(ruleElement, "in", entry.getInput());
				XmlUtils.setAttribute(ruleElement, "out", entry.getOutput());
				if(!entry.isEnabled()) {
					XmlUtils.setAttribute(ruleElement, "active", false);
				}				
			}
		}		
		return rulesElement;
	}   
	
	/**
	 * Loads file exclusion rules in current project from XML element.
	 * @param excludesElement the XML element specifying file exclusion
	 * rules in current project  
	 */
	protected void loadExcludes(Element excludesElement) {
		RuleFormat parser = languagePack.getExcludesFormat();
		if (parser != null) {
			Iterator it = excludesElement.getChildren().iterator();
			while (it.hasNext()) {
				Element excludeElement = (Element) it.next();
				String rule = excludeElement.getAttributeValue("expression");
				if (rule != null) {
					RuleEntry entry = new RuleEntry(parser, rule);
					if ("false".equals(excludeElement.getAttributeValue("active"))) entry.setEnabled(false);
					this.excludes.add(entry);
				}
			}
		}				
	}
	
	/**
	 * Loads excluded XS file rules from XML element.
	 * @param xsExcludesElement the XS exclusions element
	 */
	protected void loadExcludesFromXS(Element xsExcludesElement) {
		RuleFormat parser = languagePack.getExcludesFormat();
		if (parser != null) {
			Iterator it = xsExcludesElement.getChildren().iterator();
			while (it.hasNext()) {
				Element excludeElement = (Element) it.next();
				String rule = excludeElement.getAttributeValue("expression");
				if (rule != null) {
					RuleEntry entry = new RuleEntry(parser, rule);
					if ("false".equals(excludeElement.getAttributeValue("active"))) entry.setEnabled(false);
					this.excludesFromXS.add(entry);
				}
			}
		}		
	}
	
	/**
	 * Loads transformations in current project from an XML element
	 * @param rulesElement  XML element specifying transformations in
	 * current project
	 */
	protected final void loadTransformations(Element rulesElement) {
		loadRules(rulesElement, transformations);
	}
	
	/**
	 * Creates the rules entries from the 'rulesElement' and adds them to 'rules'
	 */
	protected final void loadRules(final Element rulesElement, final List<RuleEntry> rules) {
		RuleFormat parser = languagePack.getTransformationsFormat();
		if (parser != null) {
			Iterator it = rulesElement.getChildren().iterator();
			while (it.hasNext()) {
				Element ruleElement = (Element) it.next();
				String in = ruleElement.getAttributeValue("in");
				String out = ruleElement.getAttributeValue("out");
				if (in != null && out != null) {
					RuleEntry entry = new RuleEntry(parser, in, out);
					if ("false".equals(ruleElement.getAttributeValue("active"))) entry.setEnabled(false);
					rules.add(entry);
				}
			}
		}
	}
}
