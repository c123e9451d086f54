/*
 * Servlet base that, at init, resolves its configuration, instantiates the language pack by class
 * name, checks the repository directory and stores the publish key. String-valued servlet context
 * attributes are used first. Only when the resulting ProjectConfig reports no setting does it read
 * a properties file, from an init-parameter path or WEB-INF/servlet.conf.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.ProjectContext;
import com.miretra.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public abstract class SeaviewServlet extends HttpServlet {
    protected File repository;
    protected ProjectContext languagePack;
    protected String languagePackName;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Attributes whose values are not Strings are skipped.
        Properties props = new Properties();
        Enumeration attNames = this.getServletContext().getAttributeNames();
        while (attNames.hasMoreElements()) {
            String nextKey = (String) attNames.nextElement();
            Object nextVal = this.getServletContext().getAttribute(nextKey);
            if (nextVal instanceof String) {
                props.setProperty(nextKey, (String) nextVal);
            }
        }

        ProjectConfig loader = new ProjectConfig(props);
        // Any failure to find or read the properties file is wrapped in a ServletException.
        if (!loader.isAnySet()) {
            try {
                loader = this.findServletProperties();
            } catch (Exception ex) {
                throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Error loading servlet properties", ex);
            }
        }

        try {
            // The named class needs an accessible no-argument constructor and must implement
            // ProjectContext; any failure, including the cast, becomes a ServletException.
            this.languagePack = (ProjectContext) Class.forName(loader.getLanguagePack()).newInstance();
        } catch (Exception e) {
            throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'language-pack'", e);
        }

        try {
            // An invalid repository throws ServletException directly, since the catch only wraps
            // RuntimeExceptions such as File's NullPointerException on a null path.
            this.repository = new File(loader.getRepository());
            if (!LocalRepository.isRepository(this.repository))
                throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository' (not a valid " + Branding.getBrand().getAppName() + " repository");
        } catch (RuntimeException e) {
            throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository'", e);
        }

        this.languagePackName = loader.getPublishKey();
    }

    private ProjectConfig findServletProperties() throws IOException {
        // The init parameter wins; otherwise a null real path for WEB-INF throws
        // IllegalStateException, and a missing file throws FileNotFoundException.
        String securedFilePath = this.getServletContext().getInitParameter("servlet-properties-file");
        if (securedFilePath == null) {
            String webInfPath = this.getServletContext().getRealPath("WEB-INF");
            if (webInfPath == null) {
                throw new IllegalStateException("Unable to discover location of web-inf directory. Please use init parameter 'servlet-properties-file'");
            }
            securedFilePath = webInfPath + "/servlet.conf";
        }

        File configFile = new File(securedFilePath);
        if (configFile.exists()) {
            return this.loadProperties(configFile);
        } else
            throw new FileNotFoundException(configFile.getAbsolutePath());
    }

    private ProjectConfig loadProperties(File configFile) throws IOException {
        Properties props = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFile);
            props.load(in);
            return new ProjectConfig(props);
        } finally {
            // Closes the stream in finally, so it is released even when load throws.
            IoUtils.closeQuietly(in);
        }
    }

}
