/*
 * Static helpers for an Eclipse plug-in that link dotted names to the workspace. Names whose first
 * segment is a project are resolved to JDT types, packages, members and source files.
 * decodeTypeSignature and getSigTypes supply the parameter comparison in findElement, and the JDT
 * searches report into a ReferencesCollector. getBuildPath and the working-set methods decide
 * which projects count and gather their class output folders. The other methods build decorated
 * icons, SWT labels and links, and send builds over a websocket bridge, with state shared through
 * public static fields, the plugin that getDecoratedImage reads and the one bridge that sendBuild
 * reuses.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.assemblies.plugin.PluginException;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.assemblies.server.websockets.bridge.WsClientBridge;
import com.miretra.foundation.modules.MSModule;
import com.miretra.foundation.modules.MSRequires;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.util.NamedStringList;
import com.brivimex.api.data.BuildIssue;
import com.brivimex.api.data.BuildResult;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PluginStatics {

	/**
	 * Public static build and licence details and the current build result and issue; each starts
	 * null and is shared by every caller in the class loader until other code assigns it.
	 */
	public static String buildNo = null;
	
	public static String machineID = null;
	
	public static String licenseText = null;
	
	public static BuildResult currentBuildResult = null;
	public static BuildIssue currentBuildIssue = null;
	
	/**
	 * Returned by getDefault; getDecoratedImage reads overlay descriptors from its image registry,
	 * so it must be set before that method is called with status 1, 2 or 4.
	 */
	static AbstractUIPlugin plugin;
	/**
	 * Size given to every overlay icon built in getDecoratedImage.
	 */
	static Point overlaySize = new Point(16, 16);
	
    public static boolean isWindows() {
    	 
		// A missing os.name property yields false; otherwise any name containing "win" in any case
		// counts, so "Windows 11" lowercases to "windows 11" and returns true.
		String os = System.getProperty("os.name");
		if (os != null) {
			os = os.toLowerCase();
				//windows
			if (os.indexOf("win") >= 0) {
				return true;
			} else {
				return false;
			}	
		} else {
			return false;
		}
 	}
    
    public static boolean isUnix() {
    	 
		// Matches "nix" or "nux" anywhere in the lowercased name, so "Linux" becomes "linux" and
		// returns true through "nux".
		String os = System.getProperty("os.name");
		os = os.toLowerCase();
			//linux or unix
		if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
			return true;
		} else {
			return false;
		}	
 	}
	
	/**
	 * Converts a JDT type signature into the simple type name used for
	 * parameter matching.
	 * @param typeSig
	 * @return the decoded type name
	 */
	
	public static String decodeTypeSignature(String typeSig) {

		// The first character picks the case: primitive codes map straight to keywords, e.g. "I"
		// gives "int"; unresolved types break out to be stripped below; resolved and any other
		// signatures come back unchanged from the default branch.
		switch (typeSig.charAt(0)) {
			case Signature.C_BYTE :
				return "byte";
			case Signature.C_CHAR :
				return "char";
			case Signature.C_DOUBLE :
				return "double";
			case Signature.C_FLOAT :
				return "float";
			case Signature.C_INT :
				return "int";
			case Signature.C_LONG :
				return "long";
			case Signature.C_UNRESOLVED :
				break;
			case Signature.C_SHORT :
				return "short";
			case Signature.C_VOID :
				return "void";
			case Signature.C_BOOLEAN :
				return "boolean";
			case Signature.C_ARRAY :
				switch (typeSig.charAt(1)) {
					case Signature.C_UNRESOLVED :
						// For an array of an unresolved type, "[QFoo;" becomes "Foo[]". Arrays of
						// primitives or of nested arrays decode their element type recursively and
						// append "[]".
						return typeSig.substring(2, typeSig.length() - 1)+"[]";
					default :
						// Example "[[I": the second character is '[' so "[I" is decoded to "int"
						// plus "[]", and this call appends another, giving "int[][]".
						return decodeTypeSignature(typeSig.substring(1))+"[]";
				}
			default :
				return typeSig;
		}
		// Only unresolved signatures reach here. "QString;" loses its first and last characters to
		// give "String"; for "QList<QString;>;" the cut keeps "QList<", and the final strip drops
		// the 'Q' and the '<', leaving "List".
		if (typeSig.contains("<")) {
			//ignoring the parameteric type.
			int tn = typeSig.indexOf("<") + 1;
			typeSig = typeSig.substring(0,tn);
		}
		return typeSig.substring(1, typeSig.length() - 1);

	}
	
	public static ReferencesCollector findOffset(IJavaElement e, String referenceToFind) throws CoreException {
	
		// '$' becomes '.', so a nested binary name like "a.B$C" is searched as "a.B.C"; only exact
		// references to that type inside element e count.
		SearchPattern pattern = 
			SearchPattern.createPattern(referenceToFind.replace('$', '.'), // class to search.
					IJavaSearchConstants.TYPE,
					IJavaSearchConstants.REFERENCES,
					SearchPattern.R_EXACT_MATCH);// no partial matches.
		
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] {e});
		
		SearchEngine searchEngine = new SearchEngine();
		
		ReferencesCollector c = new ReferencesCollector();
				
		// The search runs synchronously with no progress monitor, and every match is reported to
		// the collector, which is returned holding the results.
		searchEngine.search(pattern, 
				new SearchParticipant[] { SearchEngine.getDefaultSearchParticipant() },
				scope, 
				c,
				null); // progress monitor
		
		return c;
		
	}
	
	//the name passed to this function is cut at the first ':'
	
	public static ReferencesCollector findMethod(IJavaElement e, String methodToFind) throws CoreException {
		
		// Looks for method declarations, not references, within element e; a name with no ':'
		// makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
		SearchPattern pattern = 
			SearchPattern.createPattern(methodToFind.substring(0,(methodToFind.indexOf(':'))), // method to search.
					IJavaSearchConstants.METHOD,
					IJavaSearchConstants.DECLARATIONS,
					SearchPattern.R_EXACT_MATCH);
					// no partial matches.
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[] {e});
		
		SearchEngine searchEngine = new SearchEngine();
		
		ReferencesCollector c = new ReferencesCollector();
				
		searchEngine.search(pattern, 
				new SearchParticipant[] { SearchEngine.getDefaultSearchParticipant() },
				scope, 
				c,
				null); // progress monitor
		
		return c;
	}
	
	/**
	 * Resolves a dotted name whose first segment is a workspace project, with "___" in place of
	 * '.', to a JDT element: a type, else a package, else a member of a type, or the project
	 * itself when the name has no dot. Returns null when nothing matches.
	 */
	public static IJavaElement findElement(String sourceName, String sourceType, String longName) throws Exception {
		Object o = null;
		String projName = null;
		boolean ctor = false;
		
		// Nested-class separators become dots before the name is split, so every level is one
		// segment.
		sourceName = sourceName.replace("$",".");
		
		
		
		String fqName;
		// ctor is set when the segment before the method name equals the method name from
		// longName; e.g. sourceName "p.a.B.B(int)" and longName "B(int)" give classname "B" and
		// methodname "B". Only then is the fallback search after the member loop used.
		if (sourceType.equals("method")) {
			String tmp = "";
			String methodname = "";
			if(sourceName.indexOf("(")!=-1) tmp = sourceName.substring(0,((sourceName.indexOf('('))));//remove the parameters
			if(longName.indexOf("(")!=-1) methodname = longName.substring(0,((longName.indexOf('('))));//remove the parameters
			String [] ss = tmp.split("\\.");
			String classname="";
			if(ss.length>1) classname =ss[ss.length-2];//the segment before the method name is the class name
			if(classname.equals(methodname)) {
				//is constructor
				ctor = true;
			}
			fqName = sourceName;
		} else {
			// For non-methods fqName is used below only to find the first '.', which lies where it
			// does in sourceName because sourceName comes first.
			fqName = sourceName + longName;
		}
		IJavaModel jModel = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot());
		if (jModel != null) {
			String []segs = sourceName.split("\\.");
			if (segs.length > 1) { 
				// e.g. "my___proj.a.B" opens the Java project "my.proj".
				projName =  segs[0].replace("___", ".");
				IJavaProject jproject = jModel.getJavaProject(projName); 
			
				// Drops the project segment, so "my___proj.a.B" looks up type "a.B".
				String fqnoproj = sourceName.substring(fqName.indexOf(".")+1);			
				o = jproject.findType(fqnoproj);
				if (o == null) {
					// if it's not a type, look for a package with that name
					IPackageFragment [] fragments = jproject.getPackageFragments();
					for (IPackageFragment pf : fragments) {
						if (pf.getElementName().equals(fqnoproj)) {
							o = pf;
							break;
						}
					}
					if (o == null) {
						//case of method or field
						String childName = segs[segs.length-1];
						String pqname ="";
						// Joins the segments between the project name and the last segment. For
						// "proj.a.B.m" this gives pqname "a.B" and childName "m".
						for (int ind =1; ind <segs.length-1; ind++) {
							if (pqname == "") 
								pqname = segs[ind];
							else
								pqname = pqname+"."+segs[ind];						
						}
						// When the parameter list holds dotted names, splitting on '.' cuts inside
						// it. For "p.a.B.m(java.lang.String)" the segments are p, a, B, m(java,
						// lang, String); pqname starts as "a.B.m(java.lang" and this block turns
						// it into type "a.B" with childName "m".
						if(pqname.indexOf("(")!=-1){//methodname
							pqname = pqname.substring(0,pqname.indexOf("("));
							childName = pqname.substring(pqname.lastIndexOf(".")+1);
							pqname = pqname.substring(0,pqname.lastIndexOf("."));
						}
						IType jet = jproject.findType(pqname);
						
						// For a simple list such as "m(int)" the parameters are still on the last
						// segment and are cut off here.
						if(childName.indexOf("(")!=-1)
							childName = childName.substring(0,childName.indexOf("("));
						IJavaElement[] ijes = jet.getChildren();
						try {
							for ( IJavaElement ij : ijes) {		
								if (ij.getElementName().equals(childName)) {
									// Methods are chosen by name, parameter count and, per
									// position, the simple type name after the last '.'; e.g.
									// longName "m(java.lang.String, int)" gives "String" and
									// "int", matching JDT types "QString;" and "I". A method with
									// no parameters matches on count alone.
									if ("method".equals(sourceType)){
										if(ij.getElementType()==IJavaElement.METHOD) {
										//the parameters are compared by their simple class names only
										IMethod jm = (IMethod)ij;
										String [] inc = getSigTypes(longName);//parameter type names from longName
										String [] inx = jm.getParameterTypes();//Signature of types
										String signature = jm.getSignature();
										Signature.toString(signature);
										
										
										boolean match = true;
										if (inc.length == inx.length) {
											if (inc.length != 0) {
												for (int i = 0; i <= inc.length -1; i++) {
													String p1 = inc[i].substring(inc[i].lastIndexOf('.')+1);
													String p2 = decodeTypeSignature(inx[i]);												
													if (!p1.equals(p2)){//just check for the class name
														match = false;
														break;
													}													
												}
											}
										} else {											
											match = false;										
										}
										
										if (match) {
											o = ij;			
											break;
										} else {
											// A same-named overload that fails the comparison
											// leaves o unset, and the loop goes on to the next
											// child.
											continue;
										}										
									   }									
								    } else {//field or other non-method member
								    	// There is no break here, so if several non-method
								    	// children share the name, the last one scanned wins.
								    	if(ij.getElementType() !=IJavaElement.METHOD){
									        o = ij;
								    	}
								    }
								}															
							}
							// Constructor fallback: it accepts a candidate whose longName list has
							// exactly one more entry than its JDT parameters, skips that first
							// entry and compares the rest against inx[i-1]; a candidate with no
							// JDT parameters is returned at once.
							if(ctor&&o==null)
								for ( IJavaElement ij : ijes) {		
									if (ij.getElementName().equals(childName)&&(ij.getElementType()==IJavaElement.METHOD)) {
										IMethod jm = (IMethod)ij;
										String [] inc = getSigTypes(longName);//parameter type names from longName
										String [] inx = jm.getParameterTypes();//Signature of types
										if(inc.length == inx.length+1&&ctor){
											if(inx.length==0) return ij;
											boolean match = true;
											for (int i = 1; i <= inc.length -1; i++) {
												String p1 = inc[i].substring(inc[i].lastIndexOf('.')+1);
												String p2 = decodeTypeSignature(inx[i-1]);												
												if (!p1.equals(p2)){//just check for the class name
													match = false;
													break;													
												}													
											}
											if(match) return ij;											
										} else {
											continue;
										}										
									}
								}
						} catch (Throwable tx) {
							// Any failure while matching members is logged, and o keeps whatever
							// value it had, possibly null.
							HeadwayLogger.info(" Nav exception: " + tx.getMessage(), tx);
						}
					}
				}
			} else {
				// A name without a dot is taken as the project name alone.
				IJavaProject jprojectn = jModel.getJavaProject(segs[0].replace("___", "."));
				o = jprojectn;
			}
		}
		// o is only ever assigned IJavaElement values or null, so the cast holds.
		return (IJavaElement)o;
	}	
	
	/**
	 * Reads the text between the first '(' and the first ')' and splits it on commas, trimming
	 * each part. "m()" gives a difference of 1 and no parentheses gives -1 minus -1 = 0, so both
	 * return an empty array; "m(int, a.B)" returns "int" and "a.B".
	 */
	private static String [] getSigTypes(String pattern) {
		List <String>types = new ArrayList<String>();
		int typeStart = pattern.indexOf('(');
		int typeEnd   = pattern.indexOf(')');
		if (typeEnd-typeStart>1) {//(*,*)
			String typeList = pattern
					.substring(typeStart+1, typeEnd);			
			System.out.println(" typesig " + typeList);
			//split the parameter list into its types
			String [] typeNames = typeList.split(",");
			for(String x: typeNames)
				types.add(x.trim());			
		}					
		return types.toArray(new String[0]);
	}	
	
	public static IFile findSource(String srcFilename, boolean trimProject) throws Exception {
			
		// trimProject drops everything up to the first '.', so "proj.a.B" becomes "a.B"; a name
		// without '.' is kept as is.
		if (trimProject && (srcFilename.indexOf(".") >-1 )){
			srcFilename = srcFilename.substring(srcFilename.indexOf(".")+1);
		}
		final IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        // Open projects are tried in the order the workspace root returns them, and the first file
        // found ends the search; closed projects are skipped.
        for (final IProject project : projects) {
        	if (project.isOpen()){
        	    Logger.info("looking in " + project.getName() + " for " + srcFilename);
                IFile f = PluginStatics.findSource(project, srcFilename);
            	if (f != null){
            		return f;
            	}
        	}
        }
        return null;
	}
	
	public static IFile findSource(IProject project, String srcFilename) throws Exception {
				
		// getPathToProject throws PluginException for a null project, and it propagates to the
		// caller.
		File pathToProject = new File(getPathToProject(project));
		
		StringBuffer relativePathTo = new StringBuffer();
		// Text from '$' on is dropped because a nested class lives in its outer class's source
		// file: "a.B$C" maps to "a/B.java" with the platform separator.
		int idx = srcFilename.indexOf("$");
		if (idx > -1) {
			relativePathTo.append(srcFilename.substring(0, idx). 
					replace(".", File.separator));
			relativePathTo.append(".java");
		} else {
			relativePathTo.append(srcFilename.replace(".", File.separator));
			relativePathTo.append(".java");
		}
		
		Logger.info(" looking in " + pathToProject + 
				" at " + relativePathTo.toString());
		
		return lookInDirectory(pathToProject, relativePathTo.toString());
	
	}
	
	/**
	 * Searches dir and, recursively, its subdirectories for srcFilename and
	 * returns the matching workspace file, or null if none is found.
	 * @param dir
	 * @param srcFilename
	 * @throws Exception
	 */
	
	private static IFile lookInDirectory(File dir, String srcFilename) throws Exception {
		
		
		
		// The relative path is tried directly under dir before any subdirectory, so it is found
		// beneath whichever source folder holds it, e.g. "src/a/B.java" from the project root.
		// Subdirectories are searched depth-first in listFiles order and the first hit wins.
		File file = new File(dir,srcFilename);
		if(file.exists()){			
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IPath location= Path.fromOSString(file.getAbsolutePath());
            return workspace.getRoot().getFileForLocation(location);
		}
		
		File [] files = dir.listFiles();
		// listFiles returns null for a path that is not a readable directory, which the loop
		// condition guards against.
		for (int i=0; files != null && i<files.length; i++) {
			if(files[i].isDirectory()) {
				IFile iFile = lookInDirectory(files[i], srcFilename);
				if (iFile != null){
					return iFile;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the shared instance.
	 */
	public static AbstractUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Status 1, 2 or 4 picks an overlay from the plug-in's own registry. The result is cached in
	 * the given registry under baseImageId followed by the status, so "CLASS" with status 2 is
	 * stored as "CLASS2" and built only once.
	 */
	public static Image getDecoratedImage(ImageRegistry registry,
			String baseImageId, int status) {
		ImageDescriptor overlay = null;

		Image baseImage = registry.get(baseImageId);

		// any other status keeps the base image
		switch (status) {
		case 1:
			overlay = getDefault().getImageRegistry().getDescriptor(
					"XSUNCHANGED_IMAGE");
			break;
		case 2:
			overlay = getDefault().getImageRegistry().getDescriptor(
					"XSWORSE_IMAGE");
			break;
		case 4:
			overlay = getDefault().getImageRegistry().getDescriptor(
					"XSNEW_IMAGE");
			break;
		default:
			return baseImage;
		}

		String decoratedImageId = baseImageId
				.concat(String.valueOf(status));

		if (registry.get(decoratedImageId) == null) {
			// create the decorated image
			DecorationOverlayIcon decoratedImage = new DecorationOverlayIcon(baseImage,
					new ImageDescriptor[] { null, null, overlay, null, null },
					overlaySize) {};
			registry.put(decoratedImageId, decoratedImage);
		}
		return registry.get(decoratedImageId);
	}	
	
	/**
	 * Returns the file-system location of the project.
	 * @param project
	 * @throws PluginException 
	 */
	public static String getPathToProject(IProject project) throws PluginException  {

		if (project != null && project.getLocation().toString() != null) {
			return project.getLocation().toString();
		}
		throw new PluginException("Cannot get project-path for a null project. Skipping.");
		
	}
	
	/**
	 * Projects come from the working set named by a stored preference; when no set has that name
	 * or the set holds no projects, every project in the workspace is used instead.
	 */
	public static IProject[] getProjectsInScope(){
		IProject[] projects = null;
		IWorkingSet ws = findWorkingSet(PlatformUI.getPreferenceStore()
				.getString("Structure101WorkingSet"));
		projects = getWorkingSetProjects(ws);
		Logger.info("Using working set Structure101WorkingSet");
		if (projects == null || projects.length == 0) {
			projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		}
		return projects;
	}
	
    public static boolean projectInScope(String project, IProject[] projectsInScope){
    	
    	// A null or empty list puts every project in scope, which agrees with the fallback in
    	// getProjectsInScope.
    	if(projectsInScope == null || projectsInScope.length == 0){
    		return true;
    	}
		
		for (IProject projectInScope : projectsInScope) {
			if (project.equals(projectInScope.getName())) {
				return true;
			}
		}
		
    	return false;
    }
	
	//collects the class-file output folders of the project and, recursively, of the projects it references
	public static void getBuildPath(IJavaProject jp, Map<String, NamedStringList>classPath, 
			Map<String, String>processedProjects, IProject[] projectsInScope, List<String>modulesInScope, MSModule msModule, boolean addRequires) {
		// Output folders are keyed by absolute path in classPath, and a path already present keeps
		// the module name it was first recorded with. For a closed project no output location or
		// classpath is read, so only its scope entry is recorded.
		try {
			if (jp==null) return;
			boolean inScope=projectInScope(jp.getProject().getName(), projectsInScope);
			MSModule tmpModule = new MSModule(jp.getProject().getName(),"ide-project",'.');
			// The contains check keeps modulesInScope free of duplicate names.
			if (inScope && !modulesInScope.contains(tmpModule.name)){
	    		modulesInScope.add(tmpModule.name);
	    	}
			
			boolean isOpen = jp.getProject().isOpen();		
			IWorkspaceRoot wsroot = ResourcesPlugin.getWorkspace().getRoot();	
			IPath path = null;
			try {
				path = (isOpen ? jp.getOutputLocation() : null);
			} catch (Exception e) {
				//handling exception at this level to allow processing to continue for any other projects to be processed.
				Logger.info("Failed to getOutputLocation for "+jp.getElementName());
			}
			if (path!=null) {
				IFolder folder = wsroot.getFolder(path);
				IPath loc = folder.getLocation();
				
				File outputDir = loc.toFile();
				if (outputDir.isDirectory()) {	
					NamedStringList modList =classPath.get(outputDir.getAbsolutePath());
					if (modList==null) {
						modList = new NamedStringList(tmpModule.name,outputDir.getAbsolutePath());
						classPath.put(outputDir.getAbsolutePath(), modList);
					} 
				}
			}
			
		    IClasspathEntry[] classPathEntries = null;
		    try {
		    	classPathEntries =  (isOpen ? jp.getResolvedClasspath(true) : null);
			} catch (Exception e) {
				//handling exception at this level to allow processing to continue for any other projects to be processed.
				Logger.info("Failed to getResolvedClasspath for "+jp.getElementName());
			}						
		    // Two passes over the resolved entries: the first records output folders of source
		    // entries, the second visits referenced projects, so this project's folders are
		    // registered under its name before recursion starts.
		    if (classPathEntries!=null) {
		    	for (int i = 0; i < classPathEntries.length; i++) {
					IClasspathEntry cpe = classPathEntries[i]; 
					switch (cpe.getEntryKind()){
						case IClasspathEntry.CPE_SOURCE:
							
							IPath cpePath = cpe.getOutputLocation();
														
							// A source entry without its own output location uses the project
							// default, which was already recorded above.
							if (cpePath != null) {
								IFolder cpeFolder = wsroot.getFolder(cpePath);
								IPath cpeLoc = cpeFolder.getLocation();
								File cpeOutputDir = cpeLoc.toFile();
								
								if (cpeOutputDir.isDirectory()) {
									NamedStringList modList =classPath.get(cpeOutputDir.getAbsolutePath());
									if (modList==null) {
										modList = new NamedStringList(tmpModule.name,cpeOutputDir.getAbsolutePath());
										classPath.put(cpeOutputDir.getAbsolutePath(), modList);
									} 
								}
							}
							
							break;
						default:
							break;
					}		
		    	}
		    	 
		    	
		    	for (int i = 0; i < classPathEntries.length; i++) {
		    		IClasspathEntry cpe = classPathEntries[i]; 
					switch (cpe.getEntryKind()){
						case IClasspathEntry.CPE_PROJECT:
							String project = cpe.getPath().segment(0);
							IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
							IJavaProject ref = JavaCore.create(p);
							// Requires are added only by the outermost call; recursive calls pass
							// false, so msModule receives the projects jp references directly but
							// not their own references.
							if (addRequires)
								msModule.addRequires(new MSRequires(ref.getProject().getName(),"ide-project",'.'));	
							// A referenced project is marked before recursing into it, so one
							// reached by several paths, or through a cycle of references, is
							// descended into once.
							if (processedProjects.get(project)==null) {
								processedProjects.put(project, project);
								getBuildPath(ref, classPath, processedProjects, projectsInScope, modulesInScope, msModule,false);
							}
							break;
						default:
							break;
					}		
		    	}
		    }
		} catch (Exception e) {
			//handling exception at this level to allow processing to continue for any other projects to be processed.
			Logger.info("Failed to getCompilationPath for "+jp.getElementName());			
		}
	}

	/**
	 * Returns all projects within the given working set.
	 */
	public static IProject[] getWorkingSetProjects(IWorkingSet ws) {
	    // A null working set returns null rather than an empty array; getProjectsInScope treats
	    // both the same way.
	    if (ws == null) {
            return null;
        }   
	    ArrayList<IProject> projects = new ArrayList<IProject>();
	    IAdaptable[] elements = ws.getElements();
	    // Elements that are not projects are adapted to IProject, and those without an adapter are
	    // left out.
	    for (IAdaptable elem : elements) {
	        if (elem instanceof IProject) {
	            IProject proj = (IProject) elem;
	            projects.add(proj);
	        } else {
	            IProject proj = elem.getAdapter(IProject.class);
	            if (proj != null) {
	                projects.add(proj);
	            }
	        }
	    }
	    return projects.toArray(new IProject[projects.size()]);
	}

	/**
	 * Finds the first working set with the given name.  If there isn't one,
	 * returns null.
	 */
	public static IWorkingSet findWorkingSet(String name) {
        // Null or blank names return null without asking the workbench; otherwise the first set
        // whose name is exactly equal wins.
        if (name == null || name.trim().equals("")) {
            return null;
        }
	    IWorkingSet[] allSets = 
	        PlatformUI.getWorkbench().getWorkingSetManager().getAllWorkingSets();
        if (allSets != null) {
            for (IWorkingSet set : allSets) {
                if (name.equals(set.getName())) {
                    return set;
                }
            }
        }
        return null;
	}
	
	public static void displayViewerStatusLineMessage(String msg){

		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow[] workbenchWindows = 
			workbench.getWorkbenchWindows();

		for (IWorkbenchWindow activeWindow : workbenchWindows) {
			if (activeWindow != null) {
				activeWindow.getActivePage();
			}
		}
	}
	
	public static void displayStatusLineMessage(IViewPart part, String msg){
		// part must have a view site with action bars; the message replaces whatever that status
		// line showed.
		IActionBars bars = part.getViewSite().getActionBars();
		bars.getStatusLineManager().setMessage(msg);

	}
	
	/**
	 * The link spans three grid columns, is indented 20 pixels and hinted 350 pixels wide at the
	 * given height, the same as addLabel, so links and labels line up. When url is given, clicking
	 * opens that file with the desktop's default application, and any failure is only logged as a
	 * warning.
	 */
	protected static Link addLink(Composite c, String label, int height, final File url) {

		Link swtL = new Link(c, SWT.LEFT | SWT.WRAP);
		swtL.setText(label);
		if (url != null) {
			swtL.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {		
						Desktop.getDesktop().open(url);	
					} catch (Exception ex) {
						//not blocking here
						Logger.warn(ex.getMessage());						
					}
				}
			});
		}
		// Uses the parent's font so the link matches the surrounding text.
		Font x = c.getFont();
		swtL.setFont(x);
		swtL.setSize(350, height);
		GridData data2 = new GridData(SWT.FILL, SWT.FILL, false, false);
		data2.heightHint = height;
		data2.widthHint = 350;
		data2.horizontalAlignment = SWT.FILL;
		data2.horizontalSpan = 3;
		data2.horizontalIndent = 20;
		swtL.setLayoutData(data2);
		return swtL;

	}	
	
	/**
	 * Same size, font and grid layout as addLink, but with no selection listener.
	 */
	protected static Label addLabel(Composite c, String label, int height) {

		Label swtL = new Label(c, SWT.LEFT | SWT.WRAP);
		swtL.setText(label);
		Font x = c.getFont();
		swtL.setFont(x);
		swtL.setSize(350, height);
		GridData data2 = new GridData(SWT.FILL, SWT.FILL, false, false);
		data2.heightHint = height;
		data2.widthHint = 350;
		data2.horizontalAlignment = SWT.FILL;
		data2.horizontalSpan = 3;
		data2.horizontalIndent = 20;
		swtL.setLayoutData(data2);
		return swtL;

	}	

    public static Button createRadioButton(Composite parent, String label) {
        // SWT treats radio buttons under the same parent as one group, so only one of them stays
        // selected.
        Button button= new Button (parent, SWT.RADIO | SWT.LEFT);
        button.setText(label);
        return button;
 }	
    
    
    public static Color toAwtColor(org.eclipse.swt.graphics.Color color)
    {
        // Only the red, green and blue channels are copied; the three-argument AWT constructor
        // gives an opaque color.
        return new Color(color.getRed(), color.getGreen(), color.getBlue());
    }
    
    /**
     * One bridge is shared across sendBuild calls and replaced when it is missing or no longer
     * open.
     */
    public static WsClientBridge wsClientBridge = null;

    /**
     * Sends the build of the project file that the client helper wrote to the core server, over the
     * plug-in's websocket client bridge. The bridge is made on first use (it waits until the server
     * answers) and hands the server's answers to the post-build listener.
     */
    public static void sendBuild(ClientHelper client, String parsing, boolean clearNew) {
        if (wsClientBridge == null || !wsClientBridge.isOpen()) {
            // The port comes from the server's default constant, and 1000*1000*1000 =
            // 1,000,000,000 still fits in an int. The listener is added once per new bridge, so a
            // reused bridge keeps its single registration.
            wsClientBridge = new WsClientBridge("ws://localhost:" + S101Server.DEFAULT_PORT + "/s101/api", 1000*1000*1000);
            wsClientBridge.addWsListener(AsyncPostBuildListener.asyncpostbuildListener);
        }
        // parsing and clearNew are passed through, and the other three flags are always false
        // here.
        wsClientBridge.parse(client, parsing, false, false, clearNew, false);
    }
}
