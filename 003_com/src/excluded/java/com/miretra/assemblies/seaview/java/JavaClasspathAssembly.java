/*
 * Java classpath project settings: a ClassPath plus the hide-externals and detail-mode options,
 * read from and written to XML, and turned into a ModelGraph through GraphBuilder. Loading puts
 * lib entries into the classpath and src entries into sourcePaths, while saving writes the
 * classpath as lib entries only.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.AbstractProjectSettings;
import com.miretra.bytecode.java.build.GraphBuilder;
import com.miretra.bytecode.java.classpath.ClassPath;
import com.miretra.common.props.PropertyMapImpl;
import com.miretra.common.wildcard.ExcludesFilter;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.common.wildcard.TransformFilter;
import com.miretra.io.codec.XmlUtil;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.panel.BaseDialog;
import com.miretra.widgets.panel.StepSequencePanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;

public class JavaClasspathAssembly extends AbstractProjectSettings {

	/**
	 * May be null; getClasspath returns ClassPath.EMPTY in that case.
	 */
	private ClassPath classpath;

	public JavaClasspathAssembly(JLanguagePack pack) {
		super(pack);
	}

	public JavaClasspathAssembly(JLanguagePack languagePack, JavaClasspathAssembly other) {
		super(other);
		this.classpath = new ClassPath(other.getClasspath());
	}

	public JavaClasspathAssembly(JLanguagePack languagePack, Element e, File file) {
		super(languagePack, e, file);

		List relativePaths = new ArrayList();
		Element cpE = XmlUtil.getRequiredChild(e, "classpath");
		String relativeTo = cpE.getAttributeValue("relativeto", (String)null);
		// Without a relativeto attribute, paths resolve against the settings file's directory. If
		// there is no file or parent, relativeTo stays null.
		if(relativeTo==null&&file!=null&&file.getParentFile()!=null){
			relativeTo = file.getParentFile().getAbsolutePath();
		}
		for(Iterator it =cpE.getChildren("classpathentry").iterator();it.hasNext();){
			Element cpeE = (Element)it.next();
			String kind = XmlUtil.getRequiredAttribute(cpeE, "kind").getValue(); 
			// Kinds match case-insensitively, and entries of any other kind are skipped.
			if("lib".equalsIgnoreCase(kind)){//$NON-NLS-1$
				relativePaths.add(XmlUtil.getRequiredAttribute(cpeE, "path").getValue());
			} else if("src".equalsIgnoreCase(kind)){//$NON-NLS-1$
				sourcePaths.add(XmlUtil.getRequiredAttribute(cpeE, "path").getValue());
			}
		}
		this.classpath = ClassPath.create(relativePaths,relativeTo); 
	}
	
	// default option values
	@Override
	protected PropertyMapImpl createOptions() {
		// These defaults match the fallbacks the getters use: externals hidden, detail mode off.
		PropertyMapImpl map = new PropertyMapImpl();
		map.setBoolean("hide-externals", true);
		map.setBoolean("detail-mode", false);
		return map;
	}

	@Override
	protected void writeContent(Element e){
	    XmlUtil.setAttribute(e,"flavor","j2se");
	    writeClasspath(XmlUtil.addChild(e,"classpath"),getClasspath(),"lib");
	}
	
	/**
	 * Writes relativeto only when it is set, then one classpathentry per entry in classpath order,
	 * each with the given kind.
	 */
	private void writeClasspath(Element e,ClassPath cp,String type){
		if(cp.getRelativeTo()!=null){
			XmlUtil.setAttribute(e,"relativeto",cp.getRelativeTo());
		}
		for(int i=0;i<cp.size();i++){
			String p = cp.getEntry(i).getPath();
			Element ce = XmlUtil.addChild(e,"classpathentry");
			XmlUtil.setAttribute(ce,"kind",type);
			XmlUtil.setAttribute(ce,"path",p);
		}
	    
	}


	public ClassPath getClasspath() {
		return this.classpath == null ? ClassPath.EMPTY : this.classpath;
	}

	public void setClasspath(ClassPath classpath) {
		this.classpath = classpath;
	}

	public boolean isDetailMode() {
		return options.getBoolean("detail-mode", false);
	}

	public void setDetailMode(boolean detailMode) {
		this.options.setBoolean("detail-mode", detailMode);
	}

	public boolean isHideExternals() {
		return options.getBoolean("hide-externals", true);
	}

	public void setHideExternals(boolean hide) {
		this.options.setBoolean("hide-externals", hide);
	}

	/**
	 * Builds the graph from the current settings. Externals are shown when hide-externals is
	 * false, and the excludes and transformations become filters.
	 */
	public ModelGraph getOptions() {
		GraphBuilder gb = new GraphBuilder();
		gb.setClasspath(getClasspath());
		gb.setDetailMode(isDetailMode());
		gb.setShowExternals(!isHideExternals());
		gb.setExcludesFilter(new ExcludesFilter(buildFilters()));
		gb.setTransformFilter(new TransformFilter(transformations));

		return gb.build();
	}
	
	/**
	 * When the project has an excludes factory, a ParseContext for *.package-info comes first,
	 * followed by the stored excludes in order. A null excludes list adds nothing.
	 */
	private List buildFilters(){
		ArrayList list = new ArrayList();
		RuleSet rules =project.getExcludesFactory();
		if(rules!=null){
			list.add(new ParseContext(rules,"*.package-info"));
		}
		for(int i=0;excludes!=null&&i<excludes.size();i++){
			list.add(excludes.get(i));
		}
		return list;
	}

	@Override
	protected boolean isSameKind(AbstractProjectSettings t) {
		// Both options, the classpath and the excludes must all be equal. Source paths and
		// transformations are not compared here.
		if (t != null && t instanceof JavaClasspathAssembly) {
			JavaClasspathAssembly jo = (JavaClasspathAssembly) t;
			return this.isDetailMode() == jo.isDetailMode()
					&& this.isHideExternals() == jo.isHideExternals()
					&& this.getClasspath().equals(jo.getClasspath())
					&& this.getExcludes().equals(t.getExcludes());
		}
		return false;
	}

	/**
	 * Runs the three wizard pages on new settings and prints the resulting XML unless the dialog
	 * was cancelled.
	 */
	public static void main(String[] s) throws Exception {

		WidgetSetup.applyDefaultLookAndFeel();
		List pages = new ArrayList();

		pages.add(new ClassFilesPage());
		pages.add(new GranularityPage());
		pages.add(new TransformationsPage());
		JFrame f = new JFrame();
		JavaClasspathAssembly slo = new JavaClasspathAssembly(new JLanguagePack());
		BaseDialog dlg = new StepSequencePanel(null, pages, true);
		dlg.show(slo);
		if (dlg.isCancelled()) {
			System.out.println("User cancelled the dialog ;-(");
		} else {

			XmlUtil.OUTPUTTER.output(new Document(slo.getRootElement()), System.out);
		}
		System.exit(0);
	}
}
