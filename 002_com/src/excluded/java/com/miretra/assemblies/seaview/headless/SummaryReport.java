/*
 * Produces an HTML summary report for a project by running the assembly's conf/report.xml through
 * conf/report.xsl. execute reads its flags, picks an output directory, and fills a page context
 * with a metrics calculator, the profile and the project. When the repository holds them, it also
 * adds the layering and restructuring specs. It then runs transform and afterwards transform2,
 * which writes the HTML file, and can also write the page context as XML beside it.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.metrics.MetricsCalculator;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.XMLUtil;
import com.miretra.util.files.UniqueFileNamer;
import com.miretra.util.xml.XmlSource;
import com.miretra.widgets.app.Assembly;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Element;

public class SummaryReport extends ReportOperation {
    public SummaryReport(String name) {
        super(name);
    }

    @Override
    protected void reset() {
    }

    @Override
    protected String getDescription() {
        return "Headless summary report";
    }

    @Override
    protected String getConfigPath() {
        return null;
    }

    @Override
    protected void execute(OperationContext context) {
        try {
            super.execute(context);

            ProjectFile pfile = loadProject(context);
            if (pfile == null) {
                throw new IllegalStateException("project-spec needs to be defined when publishing.");
            }
            // overwrite defaults to true; notips is negated, so tips stay on unless that flag is
            // given.
            boolean overwrite = getBooleanArgument("overwrite", true);
            boolean showXML = getBooleanArgument("xml", false);
            boolean showTips = !getBooleanArgument("notips", false);

            // get name
            String name = getArgumentValue("name", context);
            // A name argument replaces the project's title before the report is built.
            if (name != null) {
                pfile.setTitle(name);
            }

            // get default output directory
            File outdir = getOutputDirectory(context.getAssembly());
            // An explicit output directory argument takes precedence over the home or default
            // directory chosen above.
            if (getArgumentValue(outputDirKey, context) != null) {
                outdir = getDirectory(getArgumentValue(outputDirKey, context), true);
            }


            // get metrics configuration
            MetricsConfig mconfig = context.getAssembly().getMetricsConfig();
            if (mconfig == null) {
                throw new IllegalStateException("Metrics configuration not available!");
            }

            //report.xml
            XMLUtil util = new XMLUtil(context.getAssembly().getConfigDocument("conf/report.xml"), context.getAssembly().getConfigSource("conf/report.xsl"));

            util.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
            util.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
            util.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
            util.getTransformer().setParameter("INLINE", "true");
            // TIPS is set only when tips are off, and then to "false"; otherwise the stylesheet's
            // own parameter default applies.
            if (!showTips) {
                util.getTransformer().setParameter("TIPS", String.valueOf(showTips));
            }
            // build pagecontext
            PageContext pagecontext = util.buildReport(context.getAssembly(), System.out, true);
            pagecontext.setMetricsCalculator(new MetricsCalculator(mconfig.getConfiguration(0).getMetricTree(), 0.0));
            pagecontext.setProfile(context.getAssembly().getProfile());
            pagecontext.put("location", pfile.getFile());
            pagecontext.setProjectFile(pfile);
            pagecontext.put("shared-mode", true);

            //showing the layers

            Repository repository = this.getRepository(context);
            // Layering and restructuring come from the series named by the project argument; a
            // missing repository, series or element leaves that entry out of the context.
            if (repository != null) {
                SnapshotSeries series = repository.getSeries(this.getArgumentValue("project", context));
                if (series != null) {
                    Element layersE;
                    if ((layersE = series.getLayeringElement()) != null) {
                        LayeringModel calculator = new LayeringModel(layersE, true);
                        pagecontext.put("layering-system-calculator", calculator);
                    }
                    if ((layersE = series.getRestructuringElement()) != null) {
                        com.miretra.foundation.restructuring.model.RestructuringSpec rsult = new com.miretra.foundation.restructuring.model.RestructuringSpec(layersE);
                        pagecontext.setRestructuringSpec(rsult);

                    }
                }
            }

            // transform
            util.transform(pagecontext);

            // get filename
            String modelname = this.getModelName(pagecontext);
            // The name is the model's local name plus -summary.html, e.g. shop-summary.html; if
            // that exists and overwrite is false, UniqueFileNamer picks a new name in outdir with
            // the same prefix and the .html suffix.
            File f = new File(outdir, modelname + "-summary.html");
            if (f.exists() && !overwrite) {
                f = new UniqueFileNamer(modelname + "-summary-", ".html").nextFile(outdir);
            }
            // print stream
            pagecontext.out.println("Writing " + f);

            util.transform2(pagecontext, new FileOutputStream(f));

            // if we are to show xml output
            if (showXML) {
                // get filename
                String fname = f.getAbsolutePath();
                // Cutting the last five characters removes .html, so shop-summary.html gets a
                // sibling shop-summary.xml; this depends on both naming paths above ending in
                // .html.
                String fname2 = fname.substring(0, fname.length() - 5) + ".xml";
                // print stream
                pagecontext.out.println("Writing " + fname2);
                pagecontext.writeTo(new FileOutputStream(fname2));
            }

            pagecontext.out.println("Finished. Bye bye");
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }

    }

    /**
     * Returns the user's home directory when that property names an existing directory, otherwise
     * the assembly's default; any exception while checking, such as new File throwing on a missing
     * property, keeps the default.
     */
    private File getOutputDirectory(Assembly assembly) {
        // get default
        File dir = assembly.getDefaultDirectory();
        // prefer the user's home directory
        try {
            File udir = new File(System.getProperty("user.home"));
            if (udir.exists() && udir.isDirectory()) {
                dir = udir;
            }
        } catch (Exception _x) {
        }
        return dir;
    }

    /**
     * Reads the local-name attribute of the model child of the context's XML element; a missing
     * child or attribute throws here and yields the generic name.
     */
    private String getModelName(XmlSource xmlSource) {
        try {
            Element elem = xmlSource.getElement();
            elem = elem.getChild("model");
            return elem.getAttribute("local-name").getValue();
        } catch (Exception _x) {
        }
        // return generic name
        return "myproject";
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the original throwable unchanged without a throws clause.
        throw (T) thrown;
    }
}
