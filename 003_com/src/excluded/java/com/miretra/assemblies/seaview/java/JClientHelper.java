/*
 * Fills a JModelSettings object from the values given at construction: project names, model, a
 * default exclude rule, and either a static-classpath or a Maven project setup. The settings, spec
 * and actions files go to the FileClientHelper base. applyProjectSettings is an override that runs
 * the base step first and then casts the settings to JModelSettings, so it needs settings of that
 * type. With the settings-only constructor the lists and the model stay null, so only the exclude
 * default can apply. Static helpers build default file names from the brand's INI prefix.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.foundation.modules.MSModel;
import com.miretra.lang.java.classpath.ClasspathSpec;
import com.miretra.lang.java.xb.JProjectType;
import com.miretra.lang.java.xb.JavaPatternSyntax;
import com.miretra.seaview.ClientHelperFactory;
import com.miretra.seaview.FileClientHelper;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.NamedStringList;
import com.miretra.util.hstring.RuleEntry;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class JClientHelper extends FileClientHelper {

    /**
     * The full constructor fills mavenDirs, classpathLibs and projectNames with its own copies.
     * The settings-only constructor leaves them null, and applyProjectSettings reads null as
     * "leave this part of the settings unchanged".
     */
    private final List<File> mavenDirs;
    private final List<NamedStringList> classpathLibs;
    private final MSModel model;
    private final List<String> projectNames;
    /**
     * Reaches JModelSettings.setStrict only when Maven dirs or classpath libs are set. The
     * seven-argument constructor sets it to true.
     */
    private final boolean isStrict;

    /**
     * Passes no spec or actions file and no project data, so applyProjectSettings can only install
     * the default exclude rule.
     */
    public JClientHelper(File settings) {
        super(null, null, settings, null, null);
        mavenDirs = null;
        model = null;
        classpathLibs = null;
        projectNames = null;
        isStrict = true;
    }

    public JClientHelper(File settings, List<File> mavenDirs, MSModel model, List<NamedStringList> classpathLibs, List<String> projectNames, File spec, File actions) {
        this(settings, mavenDirs, model, classpathLibs, projectNames, spec, actions, true);
    }

    /**
     * Each list is copied into a new ArrayList, so every list argument must be non-null (empty
     * lists are fine), and later changes to the caller's lists do not reach this helper.
     */
    public JClientHelper(File settings, List<File> mavenDirs, MSModel model, List<NamedStringList> classpathLibs, List<String> projectNames, File spec, File actions, boolean isStrict) {
        super(null, null, settings, spec, actions);
        this.mavenDirs = new ArrayList<File>(mavenDirs);
        this.classpathLibs = new ArrayList<NamedStringList>(classpathLibs);
        this.model = model;
        this.projectNames = new ArrayList<String>(projectNames);
        this.isStrict = isStrict;
    }

    protected void applyProjectSettings(ModelSettings ms)
            throws MalformedURLException {
        super.applyProjectSettings(ms);
        // The cast throws ClassCastException if the base settings are not a JModelSettings.
        JModelSettings jms = (JModelSettings) ms;
        if (projectNames != null) {
            jms.setProjectNames(projectNames);
        }
        if (model != null) {
            jms.setModel(model);
        }

        // When the settings have no exclude rules, a single rule "*.*&*" in Java pattern syntax is
        // installed. Existing rules are kept unchanged.
        List excludes = new ArrayList();
        if (jms.getExcludes().isEmpty()) {
            excludes = new ArrayList();
            excludes.add(new RuleEntry(JavaPatternSyntax.getInstance(), "*.*&*"));
            jms.setExcludes(excludes);
        }

        // A non-empty mavenDirs list selects MAVEN, otherwise STATIC_CLASSPATH. For example, empty
        // Maven dirs and two classpath libs give a static classpath built from those two libs. One
        // Maven dir and no libs gives a Maven project with the default classpath spec.
        if ((mavenDirs != null) || (classpathLibs != null)) {

            jms.setStrict(isStrict);
            String type = JProjectType.STATIC_CLASSPATH.type();
            if ((mavenDirs != null) && (mavenDirs.size() > 0)) {
                type = JProjectType.MAVEN.type();

            }

            // Static classpath uses the given libs when there are any, and
            // ClasspathSpec.createDefault() otherwise.
            if (JProjectType.STATIC_CLASSPATH.type().equals(type)) {
                if (classpathLibs.size() > 0) {
                    jms.setClasspathSpec(new ClasspathSpec(classpathLibs, null, true));
                } else {
                    jms.setClasspathSpec(ClasspathSpec.createDefault());
                }
                jms.setProjectType(JProjectType.STATIC_CLASSPATH.type());

            } else if (JProjectType.MAVEN.type().equals(type)) {


                // The Maven setup turns on the static classpath only when libs were given, and it
                // always switches off tests and sources.
                jms.setMavenDirs(mavenDirs);
                if (classpathLibs.size() > 0) {
                    jms.setClasspathSpec(new ClasspathSpec(classpathLibs, null, true));
                    jms.setUseStaticClasspath(true);
                } else {
                    jms.setClasspathSpec(ClasspathSpec.createDefault());
                }

                jms.setProjectType(JProjectType.MAVEN.type());
                jms.setIncludeTests(false);
                jms.setIncludeSources(false);

            } else {
                throw new IllegalArgumentException("Unknown type passed to JettyClient " + type);
            }
        }
    }

    /**
     * Yields the INI prefix + "-settings." + the factory's settings suffix + ".hsw".
     */
    public static String getDefaultSettingsFilename() {
        return Branding.getBrand().getINIFilePrefix() + "-settings." +
                ClientHelperFactory.getInstance().getSettingsSuffix() + ".hsw";
    }

    public static String getDefaultRulesFilename() {
        return Branding.getBrand().getINIFilePrefix() + "-spec.xml";
    }

    public static String getDefaultActionsFilename() {
        return Branding.getBrand().getINIFilePrefix() + "-actions.xml";
    }

    public static String getDefaultRepoDir() {
        return Branding.getBrand().getDefaultRepository();
    }

    /**
     * Builds a helper with empty lists for one fixed workspace directory and prints the resulting
     * project file path. Any exception is printed rather than rethrown.
     */
    public static void main(String[] args) {
        try {

            String root = "/home/sample/workspaces/demo";

            File dir = new File(root);
            File settingsFile = new File(dir, JClientHelper.getDefaultSettingsFilename());
            File rules = new File(dir, JClientHelper.getDefaultRulesFilename());
            File actions = new File(dir, JClientHelper.getDefaultActionsFilename());

            ArrayList mavenDirs = new ArrayList();
            ArrayList projectNames = new ArrayList();
            ArrayList classpathLibs = new ArrayList();


            JClientHelper client = new JClientHelper(settingsFile, mavenDirs, new MSModel(), classpathLibs, projectNames, rules, actions);


            System.out.println("Project file is: " + client.getProjectFilePath());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
