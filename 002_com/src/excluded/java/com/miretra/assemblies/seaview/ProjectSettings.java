/*
 * Holds one project's settings: a string property map, source paths, excludes, transformations,
 * layering diagrams, a restructuring plan and an associate locator. There are three constructors:
 * one builds fresh defaults, one copies another instance (sharing its layering and restructuring
 * objects), and one parses a settings XML element. loadElement writes the state back to XML,
 * replacing relative-to with "const(THIS_FILE)" when it equals the project folder and resolving it
 * to an absolute path again afterwards. loadBackupElement and toSnapshotXml rename and extend that
 * element. Equality needs the same class, equal property values, isSameProject and equal source
 * paths.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.BaseLauncher;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.restructuring.plan.RestructureSetList;
import com.miretra.seaview.Application;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.SeaviewModel;
import com.miretra.seaview.pages.publish.SnapshotFile;
import com.miretra.util.collections.StringCollection;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.wizard.ValueHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>
 * Contains all the settings for a project.
 *
 */
public abstract class ProjectSettings extends FilterConfig implements SeaviewModel, ValueHolder {
    
    /**
     * Key for the publish-artifacts flag that isReadOnly reads and defaults to true.
     */
    public static String publishArtifactsKey = "publish-architecture-artifacts";
    
    /**
     * Null from the default and copy constructors. The XML constructor stores the parent directory
     * of the given file, not the file itself, or null when it is not an existing file.
     */
    protected final File projectFile;

    /**
     * Created through the overridable createSettings during field initialisation, which runs
     * before a subclass's constructor body, so an override must not depend on the subclass's own
     * fields.
     */
    protected final MapPropertyMap settings = createSettings();

    /**
     * Written out with getLocation() as the "associate" attribute and read back through
     * ProjectProxy.fromProxyString.
     */
    private ModelLocator associate;

    private LayeringModel layering;

    private RestructureSetList restructuring;

    /** xml format version */
    private int xmlVersion = 3;
    
    /**
     * Holds the raw restructuring element when the brand has codemap disabled, so
     * getRestructuringXml can write it back unchanged.
     */
    private Element restructuringXml = null;


    /**
     * Construct default settings for new project.
     *
     * @param seaview the project that owns these settings
     */
    public ProjectSettings(Application seaview) {
        super(seaview);
        projectFile = null;
        // The separator comes from the application's layer formatter, or is '.' when there is
        // none.
        layering = new MutableRuntime(getSeparator());
        restructuring = new RestructureSetList(seaview.getModelFactory(), seaview.getNodeFactory());
    }


    /** Construct a copy of existing settings.
     * @param settings the settings to copy
     */

    public ProjectSettings(ProjectSettings settings) {
        super(settings.project);
        projectFile = null;
        // The associate locator is shared with the source instance, not duplicated.
        associate = settings.associate;
        this.settings.copyFrom(settings.settings);
        excludes.addAll(settings.excludes);
        excludesFromXs.addAll(settings.excludesFromXs);

        RuleFormat syntax = project.getMappingSyntax();
        // Each transformation is rebuilt with this application's mapping syntax rather than
        // reusing the source's entries.
        for (Iterator iter = settings.transformations.iterator(); iter.hasNext();) {
            RuleEntry m = (RuleEntry)iter.next();
            transformations.add(new RuleEntry(syntax, m));
        }
        // The restructuring plan and the layering model are shared references, so changes made
        // through either instance show in both.
        restructuring = settings.restructuring;
        restructuringXml = settings.restructuringXml;

        layering = settings.layering;

        // Adds the other instance's paths into this instance's own collection.
        sourcePaths.addAll(settings.getValue());
    }


    /**
     * Construct settings from the xml of a settings file.
     *
     * @param seaview the project that owns these settings
     * @param xml the xml element from a seaview settings file
     * @param projectFile the the seaview settings file
     */

    public ProjectSettings(Application seaview, Element xml, File projectFile) {
        super(seaview);

        // A missing xml-version keeps 3; a non-numeric value throws NumberFormatException from the
        // Integer constructor.
        String v = xml.getAttributeValue("xml-version");
        if (v != null) {
            xmlVersion = new Integer(v).intValue();
        }
        // Files of versions 3 and below load; any higher version is rejected before anything else
        // is read.
        if (getFormatVersion() > 3) {
            throw new RuntimeException(
                "Cannot open this project as your build is too old and the XML format is incompatible. Please upgrade your application.");
        }
        String svAssoc = xml.getAttributeValue("associate");

        if (svAssoc != null) {
            associate = (ModelLocator)ProjectProxy.fromProxyString(svAssoc);
        }

        // For example, a file at /work/p/app.xml gives /work/p; a missing file or a directory
        // gives null.
        this.projectFile = projectFile != null && projectFile.isFile() ? projectFile.getParentFile() : null;

        // The layering model is created before the children are read, so a later grid-set element
        // can replace it when its separator differs.
        layering = new MutableRuntime(getSeparator());
        restructuring = new RestructureSetList(seaview.getModelFactory(), seaview.getNodeFactory());

        // load
        for (Element child : (List<Element>)xml.getChildren()) {
            // Children are handled in document order. "property" and "option" are treated alike, a
            // repeated key keeps its last value, a repeated restructuring element keeps the last
            // one, and unknown names are skipped.
            if ("sourcepaths".equals(child.getName())) {
                sourcePaths.load(child);
            } else if ("property".equals(child.getName())) {
                readProperty(child);
            } else if ("option".equals(child.getName())) {
                readProperty(child);
            } else if ("excludes".equals(child.getName())) {
                readExcludes(child);
            } else if ("excludes-from-xs".equals(child.getName())) {
                readExcludesFromXs(child);
            } else if ("transformations".equals(child.getName())) {
                readTransformations(child);
            } else if ("restructuring".equals(child.getName())) {
                // With codemap enabled the plan is parsed; otherwise the element is kept as is and
                // the plan stays empty.
                if (Branding.getBrand().isCodemapEnabled()) {
                    restructuring = new RestructureSetList(child, seaview.getModelFactory(), seaview.getNodeFactory());
                } else {
                    restructuringXml = child;
                }
            } else if ("grid-set".equals(child.getName())) {
                readSeparator(child);
            }
        }

        // Runs after every property is read, so the application receives the file's show-as-module
        // value (false when absent).
        seaview.setShowAsModule(settings.getBoolean("show-as-module", false));

        // JDOM lets an element have only one parent, so detaching allows the kept element to be
        // added to a new document when saving.
        if (restructuringXml != null && restructuringXml.getParentElement() != null) {
            restructuringXml.detach();
        }

        // Resolves relative-to against the file that was passed in, not against the stored parent
        // directory.
        resolveRelativeTo(projectFile);
    }


    @Override
    public boolean isEnabled() {
        // Writes the default true into the map on first read, so loadElement saves it as a
        // property from then on.
        if (settings.get("resolve-name-clashes") == null) {
            settings.setBoolean("resolve-name-clashes", true);
        }
        return settings.getBoolean("resolve-name-clashes", true);
    }


    @Override
    public int getCount() {
        // On first read, stores 1 in the map, which is then saved with the other properties.
        if (settings.get("action-set-mod") == null) {
            settings.setInt("action-set-mod", 1);
        }
        return settings.getInt("action-set-mod", 1);
    }


    @Override
    public boolean isReadOnly() {
        // Stores the default true under publishArtifactsKey on first read, so it is written out on
        // save.
        if (settings.get(publishArtifactsKey) == null) {
            settings.setBoolean(publishArtifactsKey, true);
        }
        return settings.getBoolean(publishArtifactsKey, true);
    }


    @Override
    public int getFormatVersion() {
        return xmlVersion;
    }
    
    
    /**
     * Asks the application for its layer formatter on each call, falling back to '.'.
     */
    public char getSeparator() {
        LayerFormatter grid = getSeaviewContext().getLayerFormatter();
        return grid != null ? grid.getSeparator() : '.';
    }


    /** override */
    protected MapPropertyMap createSettings() {
        return new MapPropertyMap();
    }


    public final boolean getFlag(String key) {
        return settings.getBoolean(key, false);
    }


    public final void setFlag(String key, boolean value) {
        settings.setBoolean(key, value);
    }


    @Override
    public boolean isDirty() {
        // Backed by the "show-as-module" flag, the same key the XML constructor passes to the
        // application.
        return getFlag("show-as-module");
    }


    @Override
    public void setDirty(boolean value) {
        setFlag("show-as-module", value);
    }


    /**
     * Sets the 'relative-to' property.
     *
     * @param value the value
     */
    public void setRelativeTo(String value) {
        settings.set("relative-to", value);
    }


    public String getRelativeTo() {
        return settings.getString("relative-to");
    }


    @Override
    public final StringCollection getValue() {
        return sourcePaths;
    }


    /** @see com.miretra.widgets.wizard.ValueHolder#getValue() 
     */
    @Override
    public final void setValue(StringCollection sourcePaths) {
        this.sourcePaths = sourcePaths;
    }

    protected StringCollection sourcePaths = new StringCollection();


    /**
     * Both name and value must be present; otherwise the element is silently ignored.
     */
    protected void readProperty(Element e) {
        String key = e.getAttributeValue("name");
        if (key != null) {
            String value = e.getAttributeValue("value");
            if (value != null) {
                settings.set(key, value);
            }
        }
    }


    /**
     * The separator is used only when the attribute is exactly one character. For example, sep="/"
     * while the current model uses '.' replaces layering with a fresh, empty MutableRuntime('/')
     * before the diagrams load into it.
     */
    protected final void readSeparator(Element element) {
        String sepStr = element.getAttributeValue("sep");
        if (sepStr != null && sepStr.length() == 1) {
            char sep = sepStr.charAt(0);
            if (sep != layering.getSeparator()) {
                layering = new MutableRuntime(sep);
            }
        }
        layering.loadDiagrams(element);
    }


    @Override
    public final Element loadElement(File projectFile, boolean relative) {
        // The language attribute is read from the project on each call.
        Element element = new Element("settings");
        XmlUtil.setAttribute(element, "language", project.getLanguage());
        if (associate != null) {
            XmlUtil.setAttribute(element, "associate", associate.getLocation());
        }
        XmlUtil.setAttribute(element, "version", BaseLauncher.appVersion.toString());
        // Always writes 3, whatever xml-version the file was loaded with.
        XmlUtil.setLongAttribute(element, "xml-version", 3); // this version
        // store 'relative-to' relative to the project file
        updateRelativeTo(projectFile);
        // Properties are written while relative-to holds its relativised value, so the file keeps
        // "const(THIS_FILE)" instead of an absolute path. The defaults stored by the lazy getters
        // are written too.
        String[] keys = settings.keys();
        for (int i = 0; i < keys.length; i++) {
            Element property = XmlUtil.addChild(element, "property");
            XmlUtil.setAttribute(property, "name", keys[i]);
            XmlUtil.setAttribute(property, "value", settings.get(keys[i]));

        }

        // seaview-specific settings
        writeContent(element, projectFile);
        // resolve 'relative-to' back to an absolute path
        resolveRelativeTo(projectFile);

        // Each section is added only when it has children, so empty sections never appear in the
        // output.
        Element excludes = toExcludesElement();
        if (excludes.getChildren().size() > 0) {
            element.addContent(excludes);
        }

        Element excludesFromXs = toExcludesFromXsElement();
        if (excludesFromXs.getChildren().size() > 0) {
            element.addContent(excludesFromXs);
        }

        Element mappings = toTransformationsElement();
        if (mappings.getChildren().size() > 0) {
            element.addContent(mappings);
        }

        // When codemap is disabled, this may be the raw element kept from loading rather than a
        // serialized plan.
        Element restructuring = getRestructuringXml(relative);
        if (restructuring.getChildren().size() > 0) {
            element.addContent(restructuring);
        }

        Element sourcePaths = getSourcePathsXml();
        if (sourcePaths.getChildren().size() > 0) {
            element.addContent(sourcePaths);
        }

        // return
        return element;
    }


    /** relative to only set if not null... */
    protected void updateRelativeTo(File projectFile) {
        // With a project file whose folder is /work/p, an unset relative-to first becomes /work/p
        // and is then replaced by "const(THIS_FILE)". A null file, or a file without a parent,
        // leaves the value untouched.
        if (getRelativeTo() == null && projectFile != null && projectFile.getParentFile() != null) {
            setRelativeTo(projectFile.getParentFile().getAbsolutePath());
        }
        if (getRelativeTo() != null && projectFile != null && projectFile.getParentFile() != null) {
            if (getRelativeTo().equals(projectFile.getParentFile().getAbsolutePath())) {
                setRelativeTo("const(THIS_FILE)");
            }
        }
    }


    protected void resolveRelativeTo(File projectFile) {
        // Any resolution failure is logged, and the value is left as it was.
        if (getRelativeTo() != null) {
            try {
                setRelativeTo(com.miretra.util.files.PathResolver.resolve(getRelativeTo(), projectFile).getAbsolutePath());
            } catch (Exception e) {
                HeadwayLogger.warning("Relative to settings projectfile =" + projectFile);
            }
        }
    }


    /** override this to add tool-specific settings */
    protected abstract void writeContent(Element element, File projectFile);


    @Override
    public final Element loadBackupElement(File projectFile, boolean relativise) {
        // Builds on the settings element, renamed to local-project, and appends the layering
        // diagrams only when there is at least one.
        Element element = loadElement(projectFile, relativise);
        element.setName("local-project");

        if (layering.getCount() > 0) {
            element.addContent(layering.toElement(0, BaseLauncher.appVersion.toString()));
        }

        return element;
    }


    /**
     * @param projectFile the xml project file
     * @return the project settings as a snapshot element
     */
    public Element toSnapshotXml(String projectComment, Date projectDate, File projectFile, boolean relativise) {
        // Reuses loadElement, renames the element to snapshot, rewrites the version attributes,
        // and adds the comment and the date formatted with SnapshotFile.dateFormat.
        Element xml = loadElement(projectFile, relativise);
        xml.setName("snapshot");
        XmlUtil.setAttribute(xml, "version", BaseLauncher.appVersion.toString());
        XmlUtil.setLongAttribute(xml, "xml-version", 3);
        XmlUtil.setAttribute(xml, "label", projectComment);
        XmlUtil.setAttribute(xml, "date", SnapshotFile.dateFormat.format(projectDate));
        return xml;
    }


    public final Element getSourcePathsXml() {
        Element e = new Element("sourcepaths");
        sourcePaths.save(e);
        return e;

    }


    @Override
    public final RestructureSetList getRestructuring() {
        return restructuring;
    }


    public final Element getRestructuringXml(boolean relative) {
        // When codemap is disabled and a raw element was kept, it is returned detached and
        // relative is ignored; otherwise the plan is serialized under the name restructuring.
        if (!Branding.getBrand().isCodemapEnabled() && restructuringXml != null) {
            if (restructuringXml.getParentElement() != null) {
                restructuringXml.detach();
            }
            return restructuringXml;
        }
        return restructuring.toXml("restructuring", relative);
    }


    @Override
    public final boolean equals(Object obj) {
        // Builds on isSameSettings and additionally requires equal source path collections.
        if (isSameSettings(obj)) {
            ProjectSettings other = (ProjectSettings)obj;
            return sourcePaths.equals(other.getValue());
        } else {
            return false;
        }
    }


    /** Compares 2 settings instances but EXCLUDES the checks for source path dimensions. */
    public final boolean isSameSettings(Object obj) {
        // Requires the exact same runtime class, so a subclass instance never matches; then
        // compares property values and delegates to the subclass's isSameProject.
        if (obj != null && obj.getClass() == getClass()) {
            ProjectSettings other = (ProjectSettings)obj;
            return settingsEqual(settings, other.settings) && isSameProject(other);
        } else {
            return false;
        }
    }
    
    
    protected boolean settingsEqual(MapPropertyMap settings1, MapPropertyMap settings2) {
        return settings1.sameValuesAs(settings2);
    }


    protected abstract boolean isSameProject(ProjectSettings other);


    public File getProjectFile() {
        return projectFile;
    }


    @Override
    public String[] getNames() {
        return null;
    }


    public final Application getSeaviewContext() {
        return project;
    }


    @Override
    public final void setTags(List l) {
        // Replaces all transformations; a null list leaves them empty.
        transformations.clear();
        if (l != null) {
            transformations.addAll(l);
        }
    }


    @Override
    public final List getTags() {
        // A read-only view of the live list, so later changes to the transformations show through
        // it.
        return Collections.unmodifiableList(transformations);
    }


    @Override
    public final ModelLocator getLayout() {
        return associate;
    }


    @Override
    public final void setLayout(ModelLocator associate) {
        this.associate = associate;
    }


    @Override
    public final LayeringModel getLayering() {
        return layering;
    }


    @Override
    public boolean isLocked() {
        return false;
    }
    

    @Override
    public String toString() {
        try {
            // Serializes the backup element with no project file, so relative-to is neither
            // relativised nor resolved against a file; any exception falls back to Object's
            // toString.
            Element xml = loadBackupElement(null, false);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            XmlUtil.OUTPUTTER.output(new Document(xml), output);
            return output.toString();

        } catch (Exception e) {
            return super.toString();
        }
    }

}
