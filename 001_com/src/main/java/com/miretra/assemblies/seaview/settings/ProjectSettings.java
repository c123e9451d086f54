package com.miretra.assemblies.seaview.settings;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.PhysicalGridSetRuntime;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.ProjectProxy;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.path.PathList;
import com.miretra.util.io.FilePaths;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.xml.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Holds the settings of a project: properties, source paths, exclusion and
 * transformation rules, and the layering and restructuring systems.
 */
public abstract class ProjectSettings extends RuleSettings implements ModelSettings, com.miretra.widgets.wizard.ValueHolder {

	/**
	 * Option that tells whether the project's transformations are applied to the model before it
	 * is published.
	 */
	public static final String AUTO_TRANSFORM_KEY = "auto-transform";
	
	protected final File location;
	/*
	 * any boolean options that the project defines should be put into this 
	 * property map for standard serialization / de-serialization 
	 */
	protected final MapPropertyMap properties = createDefaults();

	private DepotProxy associate;

	/**
	 * layering system for logical layers in project
	 */
	protected LayeringModel layeringSystem;

	/**
	 * layering system for physical layers in project
	 */
	protected LayeringModel physicalLayeringSystem;

	/**
	 * restructuring system for project
	 */
	private RestructureSetList restructureSystem;

	private Element restructuringElement = null;

	/**
	 * paths to source directories
	 */
	protected PathList sourcePaths = new PathList();

	public ProjectSettings(LanguagePack lp) {
		super(lp);
		location = null;
		layeringSystem = new LayeringRuntime(lp);
		physicalLayeringSystem = new PhysicalGridSetRuntime(lp);
		restructureSystem = new RestructureSetList(lp.getId(), lp.getDescription());
	}

	/**
	 * Duplicates another set of project settings. The associate, layering and
	 * restructuring systems are shared, the source paths are copied.
	 */
	public ProjectSettings(ProjectSettings source) {
		super(source.languagePack);
		location = null;

		// share the associate
		this.associate = source.associate;
		
		// The copy starts from the defaults that createDefaults put in place, then takes over the
		// source's values.
		this.properties.copyFrom(source.properties);
		
		this.excludes.addAll(source.excludes);
		this.excludesFromXS.addAll(source.excludesFromXS);

		// Transformations are rebuilt with the transformations format, so the copy holds its own
		// entries. Excludes are shared as the same entry objects.
		RuleFormat parser = languagePack.getTransformationsFormat();
		for (final RuleEntry rule : source.getTransformations()) {
			transformations.add(new RuleEntry(parser, rule));
		}

		// The restructuring and layering systems are shared by reference, so a change through
		// either settings object shows in both.
		this.restructureSystem = source.restructureSystem;
		this.restructuringElement = source.restructuringElement;

		this.layeringSystem = source.layeringSystem;
		this.physicalLayeringSystem = source.physicalLayeringSystem;

		this.sourcePaths.copyFrom(source.getSourcePaths());

	}

	/**
	 * Loads the settings from a project XML element.
	 * 
	 * @param projectFile the file the element was read from, or null
	 */
	public ProjectSettings(LanguagePack languagePack, Element rootElement, File projectFile) {
		super(languagePack);

		final String version = rootElement.getAttributeValue("xml-version");
		if (version != null) {
			// A non-numeric "xml-version" throws NumberFormatException and the load fails. A
			// missing attribute keeps the default of 3.
			xmlVersion = (new Integer(version)).intValue();	
		}
		
		// Only versions up to 3 are accepted; anything newer is rejected outright rather than
		// partly read.
		if (getXMLVersion() > 3) {
			throw new RuntimeException("Cannot open this project as your build is too old and the XML format is incompatible. Please upgrade your application.");
		}
		
		// check if is associated with a server
		final String associateString = rootElement.getAttributeValue("associate");
		if (associateString != null) {
			this.associate = (DepotProxy) ProjectProxy.createProxy(associateString);
		}

		// The location is set only when the project file exists as a regular file. Otherwise it
		// stays null and relative file lookups fall back to the working directory.
		location = (projectFile != null && projectFile.isFile()) ? projectFile.getParentFile() : null;

		layeringSystem = new LayeringRuntime(languagePack);
		physicalLayeringSystem = new PhysicalGridSetRuntime(languagePack);

		restructureSystem = new RestructureSetList(languagePack.getId(), languagePack.getDescription());

		// Child elements are handled in document order, so a later "grid-set" or "property" builds
		// on what earlier ones set. Unknown element names are skipped without error.
		Iterator it = rootElement.getChildren().iterator();
		while (it.hasNext()) {
			Element e = (Element) it.next();
			
			if ("sourcepaths".equals(e.getName())) {
				sourcePaths.loadFrom(e, FilePaths.resolveFile(getRelativeTo(), projectFile));
			} else if ("property".equals(e.getName())) {
				this.loadProperty(e);
			} else if ("option".equals(e.getName())) {
				this.loadProperty(e);
			} else if ("excludes".equals(e.getName())) {
				this.loadExcludes(e);
			} else if ("excludes-from-xs".equals(e.getName())) {
				this.loadExcludesFromXS(e);
			} else if ("transformations".equals(e.getName())) {
				loadTransformations(e);
			} else if ("restructuring".equals(e.getName())) {
				// An inline "restructuring" element is ignored when a restructuring file property
				// is already set, since the file wins. The property must therefore appear before
				// this element in the XML for the check to see it.
				if (getRestructuringSystemFile()==null) {
					if (Branding.getBrand().isCodemapEnabled()) {
						restructureSystem = new RestructureSetList(XmlUtils.toJdom(e), languagePack.getId(), languagePack.getDescription());
					} else {
						 // Without codemap support the raw element is kept as is, so it can be
						 // written back unchanged by toRestructuringsElement.
						 restructuringElement = e;
					}
				}
			} else if ("grid-set".equals(e.getName())) {
				// Layering defaults are reapplied before each grid set is loaded, so a system
				// replaced by a new separator also gets the language pack defaults.
				applyLanguagePack();
				this.loadGridSet(e);
			} else if ("physical-grid-set".equals(e.getName())) {
				if (getPhysicalLayeringSystemFile()==null) {
					applyLanguagePack();
					this.loadPhysicalGridSet(e);
				}
			}				
		}

		// load layering systems
		applyLanguagePack();
		// The relative-to path has to be resolved before the file lookups below, because both
		// getter methods resolve file names against it.
		updateRelativeTo(projectFile);
		loadRestructuringSystem();
		loadPhysicalLayeringSystem();

		// apply the show-as-module flag to the language pack
		languagePack.setStrict(properties.getBoolean("show-as-module", false));
		
		// The kept restructuring element is detached from the loaded document so it can later be
		// added to a new settings element, as JDOM refuses an element that still has a parent.
		if (restructuringElement != null && restructuringElement.getParentElement()!=null) {
			restructuringElement.detach();
		}

	}

	protected void applyLanguagePack() {
		layeringSystem.setSeparator(languagePack.getModel().getSeparator());
		physicalLayeringSystem.setSeparator(languagePack.getModel().getSeparator());
	}

	@Override
	public boolean resolveNameClashes() {
		// A missing value is written back into the map, so the default also appears in the next
		// saved settings.
		if (properties.getProperty("resolve-name-clashes")==null) {
			properties.setBoolean("resolve-name-clashes", true);
		}
		return properties.getBoolean("resolve-name-clashes", true);
	}

	@Override
	public int getActionSetMod() {
		if (properties.getProperty("action-set-mod")==null) {
			properties.setInt("action-set-mod", 1);
		}
		return properties.getInt("action-set-mod", 1);
	}

	@Override
	public void setActionSetMod(int actionSetMod) {
		properties.setInt("action-set-mod", actionSetMod);
	}

	@Override
	public boolean getPublishArchitectureArtifacts() {
		if (properties.getProperty(PUBLISH_ARTIFACTS_KEY)==null) {
			properties.setBoolean(PUBLISH_ARTIFACTS_KEY, true);
		}
		return properties.getBoolean(PUBLISH_ARTIFACTS_KEY, true);
	}
	
    /** XML format version (stored as attribute in "settings" element) */  
	private int xmlVersion = 3;
	
	@Override
	public int getXMLVersion() {
		return xmlVersion;
	}
	
	/**
	 * This runs during field initialisation, before any constructor body. An override must not
	 * depend on subclass fields, because they are not set yet at that point.
	 */
	protected MapPropertyMap createDefaults() {
		MapPropertyMap defaults=new MapPropertyMap();
		defaults.setBoolean("resolve-name-clashes", true);
		defaults.setInt("action-set-mod", 1);
		defaults.setBoolean(PUBLISH_ARTIFACTS_KEY, true);
		return defaults;
	}
		
	/**
	 * interface for boolean properties
	 */
	public final boolean getBooleanProperty(String key) {
		return properties.getBoolean(key, false);
	}
	
	/**
	 * interface for boolean properties
	 */
	public final void setBooleanProperty(String key, boolean value) {
		properties.setBoolean(key, value);
	}
	
	@Override
	public boolean isShowAsModule() {
		return getBooleanProperty("show-as-module");
	}
	
	@Override
	public void setShowAsModule(boolean bln) {
		setBooleanProperty("show-as-module", bln);		
	}
	
	public void setRelativeTo(String relativeToPath) {
		properties.setProperty("relative-to", relativeToPath);
	}
	
	public String getRelativeTo(){
		return properties.getString("relative-to");
	}
	
	public void setPhysicalLayeringSystemFile(String fname, boolean loadSystem) {
		// The name is stored relative to relative-to when one is set. A null name leaves the
		// stored property as it was.
		if (getRelativeTo()!=null && fname!=null) {
			properties.setProperty("physical-layering-system-file", FilePaths.relativePath(new File(getRelativeTo()), new File(fname)));
		} else if (fname != null) {
			properties.setProperty("physical-layering-system-file", fname);
		}
		if(loadSystem) {		
			physicalLayeringSystem = new PhysicalGridSetRuntime(languagePack);
			loadPhysicalLayeringSystem();
		}
	}
	
	@Override
	public String getPhysicalLayeringSystemFile() {
		try {
			// With no relative-to path, the stored name is returned as is only if that file
			// exists. When the property is unset, new File(null) throws and the catch moves on to
			// the next step.
			if (getRelativeTo()==null && 
				new File(properties.getString("physical-layering-system-file")).exists()) {
				final String fname = properties.getString("physical-layering-system-file");
				if (fname!=null && fname.length()>0) return fname;
			}
		} catch (Exception x){}  
	
		try {
			if (getRelativeTo()!=null) {
				// With a relative-to path the name is always resolved against it into a canonical
				// path. If the property is unset, the throw is caught and null is returned below.
				return new File(getRelativeTo(), properties.getString("physical-layering-system-file")).getCanonicalPath();
			 }
		} catch (Exception x){}
		
		// This is the fallback for a name without relative-to whose file does not exist. It is
		// returned unchanged, and an empty string counts as unset.
		final String fname = properties.getString("physical-layering-system-file");
		if (fname!=null && fname.length()>0) return fname;
			
		return null;
	}	
	
	private void loadPhysicalLayeringSystem() {
		if(getPhysicalLayeringSystemFile() != null) {
			try {
				File physicalLayers = new File(getPhysicalLayeringSystemFile());
				// A path that does not exist as given is tried again under the project folder. A
				// null location makes this relative to the working directory.
				if (!physicalLayers.exists()) physicalLayers = new File(location,getPhysicalLayeringSystemFile());
				if (physicalLayers.exists()) {
					// The file is parsed with external entities turned off.
					final Document document = createBuilder().build(physicalLayers);
					loadPhysicalGridSet(document.getRootElement());
				}
				
			} catch (Exception x) {
				// A faulty file is logged, and the layering system stays as it was.
				HeadwayLogger.warning("Failed to load spec file within project "+getPhysicalLayeringSystemFile());
				HeadwayLogger.warning("REASON: " + x.getMessage());	
			}
		}
	}
		
	public void setRestructuringSystemFile(String fname, boolean loadSystem) {
		if (getRelativeTo()!=null && fname!=null) {
			properties.setProperty("restructuring-system-file", FilePaths.relativePath(new File(getRelativeTo()), new File(fname)));
		} else if (fname != null) {
			properties.setProperty("restructuring-system-file", fname);
		}
		if(loadSystem) {
			restructureSystem = new RestructureSetList(languagePack.getId(), languagePack.getDescription());
			loadRestructuringSystem();
		}
	}
	
	@Override
	public String getRestructuringSystemFile() {
		try {
			if (getRelativeTo()==null && 
				new File(properties.getString("restructuring-system-file")).exists()) {
				final String fname = properties.getString("restructuring-system-file");
				if (fname!=null && fname.length()>0) return fname;
			}
		} catch (Exception x){}  
	
		try {
			if (getRelativeTo()!=null) {
				return new File(getRelativeTo(), properties.getString("restructuring-system-file")).getCanonicalPath();
			}
		} catch (Exception x){}
		
		final String fname = properties.getString("restructuring-system-file");
		if (fname!=null && fname.length()>0) return fname;
			
		return null;
	}
	
	
	private void loadRestructuringSystem() {
		// A restructuring file is read only when codemap is enabled. Otherwise the system stays
		// empty.
		if (Branding.getBrand().isCodemapEnabled() && getRestructuringSystemFile() != null) {
			try {
				File xsRuleFile = new File(getRestructuringSystemFile());
				if (!xsRuleFile.exists()) xsRuleFile = new File(location,getRestructuringSystemFile());
				if (xsRuleFile.exists()) {
					final Document document = createBuilder().build(xsRuleFile);
					restructureSystem = new RestructureSetList(XmlUtils.toJdom(document.getRootElement()));
				}
			} catch (Exception x) {
				HeadwayLogger.warning("Failed to load actions file within project "+getRestructuringSystemFile());
				HeadwayLogger.warning("REASON: " + x.getMessage());	
			}
		}
	}

	/**
	 * Creates an XML builder that does not resolve external entities.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	/**
	 * @return paths to source directories
	 */
	public final PathList getSourcePaths() {
		return sourcePaths;
	}

	/**
	 * The source paths, as the source path wizard page edits them.
	 */
	public final PathList getValue() {
		return sourcePaths;
	}

	public final void setValue(PathList sourcePaths) {
		this.sourcePaths.copyFrom(sourcePaths);
	}
	
	protected void loadProperty(Element e) {
		final String k=e.getAttributeValue("name");
		if (k!=null) {
			final String v=e.getAttributeValue("value");
			if (v!=null) properties.setProperty(k, v);
		}
	}


	/**
	 * Loads the logical grid set from an XML element, replacing the layering
	 * system when the element uses a different separator.
	 */
	protected final void loadGridSet(Element gridSet) {
		// get the last separator used
		final String separator = gridSet.getAttributeValue("sep");

		// Only a one-character separator that differs from the current one causes the system to be
		// replaced. With a null or longer value the existing system loads the grid set as it is.
		if (separator != null && separator.length() == 1 && separator.charAt(0)!=layeringSystem.getSeparator()) {
			// create a new layering system to use with this separator
			layeringSystem = new LayeringRuntime(languagePack);
		}

		layeringSystem.loadDiagrams(XmlUtils.toJdom(gridSet));
	}

	/*
	 * Loads the physical grid set from an XML element, replacing the physical
	 * layering system when the element uses a different separator.
	 */
	protected final void loadPhysicalGridSet(Element gridSet) {
		// get the last separator used
		String pSeparator = gridSet.getAttributeValue("sep");  
		
		if (pSeparator!=null && 
				pSeparator.length()==1 && pSeparator.charAt(0)!= physicalLayeringSystem.getSeparator()) {
			// This replacement is a PhysicalLayeringSystem, like the one the constructors create.
			physicalLayeringSystem = new PhysicalGridSetRuntime(languagePack); 
		}
		physicalLayeringSystem.loadDiagrams(XmlUtils.toJdom(gridSet));
		
	}


	/**
	 * Produces the "settings" element describing this project. The layering and
	 * restructuring file properties are left out when excludeReferencePaths is set.
	 */
	@Override
	public final Element toSnapshotElement(File snapshotFile, boolean sortActions, boolean excludeReferencePaths) {
		final Element e = new Element("settings");
		XmlUtils.setAttribute(e, "language", languagePack.getTypeName());
		if (associate != null) {
			XmlUtils.setAttribute(e, "associate", associate.toOptionString());
		}
		XmlUtils.setAttribute(e, "version", S101.VERSION.toString());
		XmlUtils.setAttribute(e, "xml-version", 3L);
		
		// This must run before the properties are copied out, because it rewrites "relative-to"
		// and the file properties that are serialised next.
		applyRelativePaths(snapshotFile);
		
		final String[] props = properties.getPropertyNames();
		for (int i = 0; i < props.length; i++) {
			// optionally leave out the layering and restructuring file references
			if (excludeReferencePaths && 
					("physical-layering-system-file".equals(props[i]) ||
					 "restructuring-system-file".equals(props[i]))) {
				continue;
			}
			
			final Element propElement = XmlUtils.addChildElement(e, "property");
			XmlUtils.setAttribute(propElement, "name", props[i]);
			XmlUtils.setAttribute(propElement, "value", properties.getProperty(props[i]));
		}

		// let the subclass add its source paths
		loadSourcePaths(e,snapshotFile);
		
		// "relative-to" may have been stored as the THIS_FILE constant for output, so it is
		// resolved back to an absolute path for further use in memory.
		updateRelativeTo(snapshotFile);
		
		// generate element for file exclusion rules and add to project settings if not empty 
		final Element excludesElement = toExcludesElement();
		if (excludesElement.getChildren().size() > 0) e.addContent(excludesElement);

		// generate element for XS exclusion rules and add to project settings if not empty
		final Element xsExcludesElement = toExcludesFromXSElement();
		if (xsExcludesElement.getChildren().size() > 0) e.addContent(xsExcludesElement);

		// generate element for transformations and add to project settings if not empty
		final Element transformationsElement = toTransformationsElement();
		if (transformationsElement.getChildren().size() > 0) e.addContent(transformationsElement);
			
		// The restructuring is embedded only when there is no separate file. With a file, the call
		// below writes that file and returns null.
		if (getRestructuringSystemFile()==null) {
			final Element restrElement = toRestructuringsElement(sortActions);
			if (restrElement != null && restrElement.getChildren().size() > 0) {
				e.addContent(restrElement);
			}
		}
		// generate and add to project settings the element describing the file locations
		final Element sourcesElement = getSourcePathsElement();
		if (sourcesElement.getChildren().size() > 0) e.addContent(sourcesElement);

		
		return e;
	}

	protected void applyRelativePaths(File snapshotFile) {
		// remember the file references while there is no relative-to path
		String ref = null;
		// The file references are read before relative-to is set, while they still resolve without
		// it. They are then stored relative to the new base.
		if (getRelativeTo()==null && getPhysicalLayeringSystemFile()!=null) {
			ref = getPhysicalLayeringSystemFile();
		}
		
		String rst = null;
		if (getRelativeTo()==null && getRestructuringSystemFile()!=null) {
			rst = getRestructuringSystemFile();
		}
		
		// without a relative-to path, use the folder of the snapshot file
		if (getRelativeTo()==null && snapshotFile!=null && snapshotFile.getParentFile()!=null) {
			setRelativeTo(snapshotFile.getParentFile().getAbsolutePath());
		}
		
		if (getRelativeTo()!=null) {
			setPhysicalLayeringSystemFile( (ref!=null) ? ref : getPhysicalLayeringSystemFile(), false);
			setRestructuringSystemFile( (rst!=null) ? rst : getRestructuringSystemFile(), false);
			
			// if the relative-to path is the snapshot file's folder
			// store it as relative to THIS_FILE
			if (snapshotFile!=null && snapshotFile.getParentFile()!=null && 
				getRelativeTo().equals(snapshotFile.getParentFile().getAbsolutePath())) {
				setRelativeTo("const(THIS_FILE)");
			}
		}
	}
	
	protected void updateRelativeTo(File projectFile) {
		if (getRelativeTo() !=null ){
			try {
				// resolve the relative-to path against the project file
				setRelativeTo(FilePaths.resolveFile(getRelativeTo(), projectFile).getAbsolutePath());
			} catch (Exception e) {
				HeadwayLogger.warning("Relative to settings projectfile ="+projectFile);
			}
		}
	}
	
	/**
	 * Adds the source path information of the subclass to the settings element.
	 * @param e settings element
	 * @param snapshotFile file the settings are written to
	 */
	protected abstract void loadSourcePaths(Element e, File snapshotFile);

	/**
	 * This method produces an XML representation of the settings.
	 * 
	 * @param projectFile
	 *            this is the project file this project was loaded from, it is
	 *            used for the 'relative-to' property of the project.
	 * @param sortActions
	 *            whether the actions specified in the restructuring element
	 *            should be sorted into pre and post actions.
	 */
	@Override
	public final Element toProjectElement(File projectFile, boolean sortActions) {
		Element spdm = toSnapshotElement(projectFile, sortActions, false); // local project at edit time 
		spdm.setName("local-project");
		spdm.addContent(XmlUtils.fromJdom(layeringSystem.toElement(0, S101.VERSION.toString())));
		
		if(getPhysicalLayeringSystemFile() == null) {
			toPhysicalLayeringElement(spdm);
		}
		return spdm;
	}

	public final Element getSourcePathsElement() {
		final Element pathsElement = new Element("sourcepaths");
		sourcePaths.saveTo(pathsElement, getRelativeTo());
		return pathsElement;
	}

	@Override
	public final void setRestructureSystem(RestructureSetList rs) {
		restructureSystem = rs;
	}

	@Override
	public final RestructureSetList getRestructureSystem() {
		return restructureSystem;
	}


	@Override
	public final Element toRestructuringsElement(boolean sortActions) {
		if (getRestructuringSystemFile()==null) {
			// Without codemap the kept raw element is returned as it is, after detaching it so it
			// can be re-parented.
			if (!Branding.getBrand().isCodemapEnabled() && restructuringElement!=null) {
				if (restructuringElement.getParentElement()!=null) {
					restructuringElement.detach();
				}
				return restructuringElement;
			}
			return XmlUtils.fromJdom(restructureSystem.serialize("restructuring", sortActions));
		} else {
			try {
				// An empty system does not overwrite an existing file. The PrintWriter opened here
				// is never flushed or closed.
				if (restructureSystem!=null && restructureSystem.getActions().size() > 0) {
					final Element restrElement = XmlUtils.fromJdom(restructureSystem.serialize("restructuring", false));
					final File f = new File(getRestructuringSystemFile());
					if (f.getParentFile()!=null) {
						f.getParentFile().mkdirs();
					}
					XmlUtils.prettyOutputter.output(restrElement, new PrintWriter(f));
				}								
			} catch (Throwable x) {
				// Any failure, checked ones included, is rethrown to the caller unchanged.
				throwAsError(x);
			}
		}
		return null;
	}
	
	/**
	 * Adds the physical layering system to the project element, or writes it to
	 * its own file when one is set.
	 * @param projectElement project element to add the physical layering system to 
	 */
	@Override
	public final void toPhysicalLayeringElement(Element projectElement) {
		try {
			// Nothing is written when there are no diagrams, so an existing external file stays as
			// it was.
			if (physicalLayeringSystem.getCount() > 0) {
				final Element physicalLayeringSystemElement = XmlUtils.fromJdom(physicalLayeringSystem.toElement(0,S101.VERSION.toString()));
				if (getPhysicalLayeringSystemFile() == null){
					projectElement.addContent(physicalLayeringSystemElement);
				} else {
					final File f = new File(getPhysicalLayeringSystemFile());
					if (f.getParentFile()!=null) {
						f.getParentFile().mkdirs();
					}
					XmlUtils.prettyOutputter.output(physicalLayeringSystemElement, new PrintWriter(f));
				}
			} 
		} catch (Throwable x) {
			throwAsError(x);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwAsError(Throwable x) throws T {
		throw (T) x;
	}
	
	/**
	 * Compares the properties of two project settings.
	 * @param sourceProperties properties of one settings
	 * @param thisProperties properties of the other settings
	 */
	protected boolean compareProperties(MapPropertyMap sourceProperties, MapPropertyMap thisProperties) {
		return sourceProperties.equalsProperties(thisProperties);
	}
	
	/**
	 * The default implementation compares the source paths of two project
	 * settings once isSameSettings holds for them.
	 */
	@Override
	public final boolean equals(Object o) {
		if (isSameSettings(o)) {
			final ProjectSettings set = (ProjectSettings) o;
			return sourcePaths.equals(set.getSourcePaths());
		} else {
			return false;
		}
	}
	
	public final boolean isSameSettings(Object o) {
		// The classes must match exactly, so a subclass instance is never equal to its parent.
		// There is no matching hashCode override.
		if (o != null && o.getClass() == this.getClass()) {
			final ProjectSettings set = (ProjectSettings) o;
			// if all the properties are the same, compare the settings
			if (compareProperties(this.properties, set.properties)) {
				return isEqualSettings(set);
			}
		}
		return false;
	}

	/**
	 * Lets subclasses decide more specifically whether two settings are the same.
	 */
	protected abstract boolean isEqualSettings(ProjectSettings set);

	@Override
	public File getLocation() {
		return location;
	}

	@Override
	public String[] getFilesToArchive() {
		return null;
	}

	@Override
	public final DepotProxy getAssociate() {
		return associate;
	}

	@Override
	public final void setAssociate(DepotProxy associate) {
		this.associate = associate;
	}

	@Override
	public final LayeringModel getLayeringSystem() {
		return layeringSystem;
	}

	@Override
	public final void setLayeringSystem(LayeringModel system) {
		this.layeringSystem = system;
	}

	@Override
	public final LayeringModel getPhysicalLayeringSystem() {
		return physicalLayeringSystem;
	}

	@Override
	public final void setPhysicalLayeringSystem(LayeringModel system) {
		this.physicalLayeringSystem = system;
	}

	@Override
	public boolean isEmptyProject() {
		return false;
	}

	@Override
	public String toString() {
		try {
			// Building the project element through toSnapshotElement rewrites "relative-to" and
			// the file properties, so printing the object changes its state.
			final Element project = toProjectElement(null, false);
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			XmlUtils.prettyOutputter.output(new Document(project), os);
			return os.toString();
		} catch (Exception x) {
			return super.toString();
		}
	}

}
