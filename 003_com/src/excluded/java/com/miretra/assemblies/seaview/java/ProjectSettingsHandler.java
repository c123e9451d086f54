/*
 * Builds Java class-path projects as LocalProject objects from several sources: a project file, an
 * XML element, command-line options, a headless argument map or a wizard dialog. Each path creates
 * a JavaClasspathAssembly and wraps it. Project files go through a SAXBuilder that skips external
 * entities. The command-line and map paths let an explicit class path replace the one in the file,
 * and they set detail mode and external hiding from optional flags. The same five settings pages
 * back both the new-project wizard and the properties dialog, and a nested action runs a separate
 * wizard whose ScriptBuilder writes an XML publish script.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.S101Publisher;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;
import com.miretra.assemblies.seaview.headless.Property;
import com.miretra.jbase.bytecode.classpath.ClassPath;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.cli.CommandLine;
import com.miretra.io.codec.XmlUtil;
import com.miretra.util.config.Options;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ImageResource;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.panel.SourcePathPanel;
import com.miretra.widgets.panel.StepSequencePanel;
import com.miretra.widgets.panel.TabbedWizard;
import com.miretra.widgets.pattern.RulesPanel;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuBar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ProjectSettingsHandler implements ProjectFactory {

    private final JLanguagePack languagePack;
    /**
     * Index of the tab last selected in the properties dialog. confirmSave reopens that tab, so
     * the user comes back to the same page.
     */
    private int lastResult = 0;

    public ProjectSettingsHandler(JLanguagePack languagePack) {
        this.languagePack = languagePack;
    }

    // project files are read without resolving external entities
    private static SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }

    public LocalProject createFromFile(File file) throws Exception {

        Document doc = createBuilder().build(file);

        JavaClasspathAssembly snc = new JavaClasspathAssembly(
                languagePack,
                doc.getRootElement(), file);

        // The file is kept on the project, whereas createFromXml passes null in both places.
        return new LocalProject(languagePack, file, snc);
    }

    public LocalProject createFromXml(Element dataEl) throws Exception {

        JavaClasspathAssembly snc = new JavaClasspathAssembly(
                languagePack, dataEl, null);

        return new LocalProject(languagePack, null, snc);
    }

    public LocalProject createFromSpec(CommandLine spec)
            throws Exception {

        return createInMode(0, spec);
    }

    public boolean canCreate(int mode, CommandLine spec) {

		// True when either -project or -classes has a value.
		return spec.getValue("project") != null
				|| spec.getValue("classes") != null;
    }

    public LocalProject createInMode(int mode, CommandLine spec)
            throws Exception {


        File f = null;

        String pstr = spec.getValue("project");
        if (pstr != null) {
            f = new File(pstr);
        }

        JavaClasspathAssembly snc = null;
        boolean override = false;

        // With a project file, the settings come from its root element. Without one, an empty
        // assembly is made and override becomes true for the -classes lookup below.
        if (f != null) {

            Document pdoc = createBuilder().build(f);

            snc = new JavaClasspathAssembly(
                    languagePack,
                    pdoc.getRootElement(), f);

        } else {

            snc = new JavaClasspathAssembly(
                    languagePack);
            override = true;
        }


        String cstr = spec.getArgument("classes", override);
        // A -classes value replaces any class path read from the project file, as the usage text
        // promises.
        if (cstr != null) {
            snc.setClasspath(ClassPath.parse(cstr, null));

        }

        boolean overviewScheme = spec.hasSwitch("overview");
        // Both switches are applied on every call, so a project file's detail and externals
        // settings are always overwritten. Without -overview, detail mode is on; without
        // -externals, externals are hidden.
        if (overviewScheme) {
            snc.setDetailMode(false);
        } else {
            snc.setDetailMode(true);
        }

        boolean reportExts = spec.hasSwitch("externals");
        if (reportExts) {
            snc.setHideExternals(false);
        } else {
            snc.setHideExternals(true);
        }

        return new LocalProject(languagePack, f, snc);
    }

    public String[] getRecentProjectNames() {

        // Returns usage lines for -project, -classes, -overview and -externals, with the
        // application name and project extension taken from the current brand.
        return new String[]{
                "Identifies the project settings to be processed. There are a number of ways to do this:",
                "             ",
                "Setting either -project OR -classes is MANDATORY. Where both are set, -classes will override",
                "the classpath settings in the project file:",
                "a)  -project=<project-file>  must point at an existing " + Branding.getBrand().getAppName() + " project",
                "                             file (*." + Branding.getBrand().getProjectExtn() + ") created with the client",
                "b)  -classes=<classpath>     to point directly at the jars (or ",
                "                             classpath directories); if specified this will override project file setting",
                "           ",
                "You may optionally also specify the following additional switch(es):",
                "    -overview                [OPTIONAL] to reduce memory usage (at the cost of",
                "                             reduced granularity of the data); if specified this will override project file setting",
                "    -externals               [OPTIONAL] by default externals are hidden, to show external", 
                "                             specify this parameter; if specified this will override project file setting" };


    }

    public String[] getRecentFileNames() {


        String s0 = S101Publisher.class.getName();
        // Two sample command lines, one using a project file and one using a class path, built
        // around the publisher class name and the brand's default repository.
        return new String[]{
                "java " + s0 + " c:\\"  + Branding.getBrand().getDefaultRepository() + " MyProject " +
                                    "-project=c:\\myproject.java." + Branding.getBrand().getProjectExtn() + " -label=4.1.2",
                "java " + s0 + " c:\\"  + Branding.getBrand().getDefaultRepository() + " MyProject " +
                                    "-classes=c:\\myjar1.jar;c:\\myjar2.jar -label=4.1.2"

        };

    }

    @SuppressWarnings("unchecked")
    public LocalProject createFromMap(HashMap arguments) throws Exception {

        // The localProject property is required. Its value, when not null, names the project file,
        // and its properties map holds the string options classpath, overview and externals.
        Property p = (Property)arguments.get(HeadlessOperation.localProject);

		if(p==null){
			throw new IllegalArgumentException("[ERROR] "+HeadlessOperation.localProject+" must be defined as an argument.");
		}

		File f = null;
		if(p.value!=null){
			f = new File(p.value);
		}


        JavaClasspathAssembly snc = null;
        boolean override = false;

        if (f != null) {

		   Document pdoc = createBuilder().build(f);

		   snc = new JavaClasspathAssembly(
				   languagePack,
				   pdoc.getRootElement(), f);

	   } else {

		   snc = new JavaClasspathAssembly(
				   languagePack);
		   override = true;
	   }

	   // With no project file a classpath entry is mandatory, otherwise IllegalArgumentException
	   // is thrown; with a file, a classpath entry only overrides the file's setting.
	   String cstr = (String)p.properties.get("classpath");
	   if (cstr != null) {
		   snc.setClasspath(ClassPath.parse(cstr, null));

	   } else if(override) {
		  throw new IllegalArgumentException("[ERROR] classpath must be defined as an override when no value passed for "+HeadlessOperation.localProject+".");
	   }



		boolean overviewScheme;
        String j = (String)p.properties.get("overview");
        // Only a case-insensitive "true" switches an option on. An absent value or any other
        // value, for example "yes", leaves it off, which means detail mode on and externals
        // hidden.
        if (j!=null && j.toLowerCase().equals("true")) {
            overviewScheme = true;

        }else{
			overviewScheme = false;
		}

		if (overviewScheme) {
            snc.setDetailMode(false);
        } else {
            snc.setDetailMode(true);
        }

		boolean reportExts;
		j = (String)p.properties.get("externals");
		if (j!=null && j.toLowerCase().equals("true")) {
            reportExts = true;

        }else{
			reportExts = false;
		}

		if (reportExts) {
            snc.setHideExternals(false);
        } else {
            snc.setHideExternals(true);
        }

        return new LocalProject(languagePack, f, snc);
    }



    public LocalProject createForComponent(Component parent) {

        JavaClasspathAssembly settings = new JavaClasspathAssembly(languagePack);

        // The wizard gets the five shared pages plus a HiddenItemsPage at the end. The exclusions
        // reference is kept so its rules can be read after the dialog closes.
        List panels = createPanels();

        HiddenItemsPage exclusions = new HiddenItemsPage();
        panels.add(exclusions);
        StepSequencePanel sp = new StepSequencePanel(parent, panels,
                true);

        sp.setTitle("New local project");
        sp.setHelpContext(languagePack.getBrowser().getFrame().getPreferences());

        sp.show(settings);


        // Cancelling returns null. Otherwise an empty rule list leaves the new assembly's hidden
        // items as they were constructed.
        if (!sp.isCancelled()) {

            List l = exclusions.ruleTable.getRuleModel().getRules();
            if (!l.isEmpty()) {
                settings.setHiddenItems(l);
            }
            return new LocalProject(languagePack, null, settings);

        } else {
            return null;
        }


    }

    public void populateMenu(JMenuBar bar, ImageResource res, UiFactory factory) {
    }

    public int confirmSave(LocalProject proj, final Component parent) {

        JavaClasspathAssembly settings = (JavaClasspathAssembly) proj.getSettings();
        // The dialog edits a separate assembly constructed from the current one, and the project
        // only receives it when the dialog is accepted with a change.
        JavaClasspathAssembly edit = new JavaClasspathAssembly(
                languagePack,
                settings);

        List panels = createPanels();
        TabbedWizard w = new TabbedWizard(parent, panels);
        w.setTitle("Project Settings");
        w.setLocationRelativeTo(parent);

        w.setTitle("Project Properties");
        w.setHelpContext(languagePack.getBrowser().getFrame().getPreferences());
        w.selectPage(lastResult);
        w.show(edit);
        lastResult = w.getSelectedPageIndex();
        // Return codes: 0 when the dialog is cancelled or the edit equals the original; otherwise
        // the project takes the edit and the result is 1 when isSameSettings is false and 2 when
        // it is true.
        if (w.isCancelled() || edit.equals(settings)) {
            return 0;

        } else {
            proj.setSettings(edit);
            if (!edit.isSameSettings(settings)) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public RulesPanel getActionSet() {

        return new HiddenItemsPage();
    }

    /**
     * Each call makes fresh page instances, in wizard order: class files, granularity, settings,
     * excludes, source path.
     */
    private List createPanels() {

        List panels = new ArrayList();
        panels.add(new ClassFilesPage());
        panels.add(new GranularityPage());
        panels.add(new SettingsPage());
        panels.add(new ExcludesPage());
        panels.add(new SourcePathPanel());

        return panels;
    }

    public class PublishAction extends BoundActionHandler {

        PublishAction() {

            // Binds to the frame action registered under the label "Generate publish script...".
            super(languagePack.getBrowser().getFrame().getActions().get("Generate publish script..."));
        }

        @Override
        public void handle(Action a) {

            // A three-step wizard of intro, snapshot discovery and script options, all sharing the
            // ScriptBuilder passed to show.
            List panels = new ArrayList();
            panels.add(new IntroPage());
            panels.add(new SnapshotDiscoveryPage());
            panels.add(new ScriptOptionsPage(languagePack.getBrowser()));

            StepSequencePanel sp = new StepSequencePanel(languagePack.getBrowser().getFrame().getWindow(),
                    panels, false);
            sp.setTitle("Generate publish script");

            ScriptBuilder sb = new ScriptBuilder();
            sp.show(sb);

            // The publish_script help topic opens only if the builder ends up flagged as
            // published.
            if (sb.published) {

                languagePack.getBrowser().getContext().getHelpSystem().topic("publish_script").show();
            }
        }
    }

    /**
     * Holds the publish-script wizard's state: root directory, chosen snapshots, output file,
     * project name and detail flag. writeScript turns this state into the XML file.
     */
    class ScriptBuilder {

        File rootDirectory;
        List snapshots = new ArrayList();
        File scriptFile;
        String projectName;
        boolean detailed;
        boolean published;
        Options settings;

        ScriptBuilder() {
            try {
                // Reads the remembered root from the "publisher" preferences. Any exception, for
                // example from a missing value, is ignored and leaves rootDirectory null.
                settings = getBrowser().getFrame().getPreferences().node("publisher");
                String d = settings.get("seek-root");
                rootDirectory = new File(d);
            } catch (Exception n) {
            }
        }

        void writeScript() throws IOException {

            // The root element is named with the brand's abbreviation plus "-snapshots", carries
            // fixed language "java" and flavor "j2se" values, and has one project child.
            Element rootEl = new Element(Branding.getBrand().getAbbrevName() + "-snapshots");
            XmlUtil.putValue(rootEl, "language", "java");
            XmlUtil.putValue(rootEl, "flavor", "j2se");

            Element prjEl = XmlUtil.addChild(
                    rootEl, "project");
            XmlUtil.putValue(prjEl, "name", projectName);

            for (int i = 0; i < snapshots.size(); i++) {

                SnapshotEntry se = (SnapshotEntry) snapshots.get(i);

                // Each snapshot becomes a new assembly carrying only its class path and the shared
                // detail mode, and that assembly produces the element for the snapshot's label and
                // date.
                JavaClasspathAssembly snc =
                        new JavaClasspathAssembly(languagePack);
                snc.setClasspath(se.getClasspath());
                snc.setDetailMode(detailed);

                Element el = snc.createSnapshotElement(se.getLabel(), se.getDate());
                prjEl.getChildren().add(el);
            }


            FileOutputStream out = new FileOutputStream(scriptFile);

            try {

                XmlUtil.OUTPUTTER.output(rootEl, out);

            } finally {

                // Close errors are ignored. Whether or not the output succeeded, the root
                // directory and script path are then saved back to the preferences, also ignoring
                // any failure.
                try {
                    out.close();
                } catch (Exception p) {
                }

                try {
                    settings.put("seek-root", rootDirectory.getAbsolutePath());
                    settings.put("last-script", scriptFile.getAbsolutePath());
                } catch (Exception p) {
                }

            }

        }

        ProjectBrowser getBrowser() {
            return languagePack.getBrowser();
        }

    }

}
