package com.miretra.jclassviewer;

import com.miretra.a.classpath.PathEntry;
import com.miretra.a.classpath.PathList;
import com.miretra.a.classpath.FilePathEntry;
import com.miretra.lang.java.ClassDescriptor;
import com.miretra.lang.java.classpath.ClassPath;
import com.miretra.lang.java.classpath.ClassPathEntry;
import com.miretra.lang.java.classpath.ClassPathResource;
import com.miretra.lang.java.classfile.raw.ClassFile;
import com.miretra.lang.java.classfile.ClassFormatException;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the outer class file and, recursively, every inner class it names, keyed by
 * ClassDescriptor in loadedModels.
 */
public class JClassModel {
	
	private final ClassDescriptor className;
	private final ClassPathResource classFile;
	private final Map loadedModels = new HashMap();
	
	public JClassModel(ClassDescriptor theClass, ClassPath classPath) {
		// Inner classes are reached only through the recursion in loadClass.
		if (theClass==null || theClass.isInner()) {
			throw new IllegalArgumentException("JClassModel only accepts valid OUTER classes!");
		}
		this.className = theClass;		
		this.classFile = loadClass(className, classPath);
	}	
	
	/**
	 * Returns null when the class is not found or the classpath fails to open. On a
	 * ClassFormatException the resource is still returned, but no model is stored for it.
	 */
	private ClassPathResource loadClass(ClassDescriptor theClass, ClassPath classPath) {
		//open classpath
		try {
			classPath.open();
			//find class file on classpath
			ClassPathResource cf_jv = 
				searchClassPath(classPath, theClass.getPath() + ".class", null, null);
			if (cf_jv!=null) {
				InputStream strm = null;
				try {
					
					strm = cf_jv.open();
					ClassFile cf = new ClassFile(strm);
					// Stored before recursing, so the containsKey check skips this class if one of
					// its inner classes names it again.
					loadedModels.put(theClass, cf);
					
					ClassDescriptor[] innerClasses = cf.getInnerClassNames();
					for (int i = 0; i < innerClasses.length; i++) {
						if (!loadedModels.containsKey(innerClasses[i])) {
							loadClass(innerClasses[i], classPath);
						}
					}
		
				} catch (ClassFormatException e) {				
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println(
						"[JClassModel::parse] Unexpected error (" + e
						+ ") reading " + cf_jv
					);
				} finally {
					try { strm.close(); } catch (Exception e) {}
				}						
				return cf_jv;
			}						
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("[JClassModel::classpath.open] Unexpected error (" + e + ")");
		} finally {
			try { classPath.close(); } catch (Exception e) {}
		}
		return null;
	}	

	
	public ClassDescriptor getClassName() {
		return className;
	}

	public ClassPathResource getClassFile() {
		return classFile;
	}

	public ClassFile getModel() {
		return getModelFor(className);
	}	
	
	public ClassFile getModelFor(ClassDescriptor theClass) {
		return (ClassFile)loadedModels.get(theClass);
	}	

	
	/**
	 * Direct inner classes only, by getOuterClass. Order follows the HashMap and is unspecified.
	 */
	public List getInnerModels(ClassDescriptor theOuter) {
		List inners = new ArrayList();
		for (Iterator it = loadedModels.keySet().iterator(); it.hasNext(); ) {
			ClassDescriptor cds = (ClassDescriptor)it.next();
			if (cds.isInner()) {
				ClassDescriptor outer = cds.getOuterClass();
				if (outer.equals(theOuter)) {
					inners.add(getModelFor(cds));
				}
			}
		}
		return inners;
	}


	public String toString() {
		return className.getQualifiedName();
	}


	/**
	 * A bare SourceFile name gets the package path: "Foo.java" in "a/b" becomes "a/b/Foo.java".
	 * Without a model or SourceFile, the slashed class name is returned with no extension.
	 */
	public String getSourcePath() {
		
		ClassFile theModel = getModel();
		if (theModel!=null && theModel.getSourceFile()!=null) {
		
			StringBuffer path = new StringBuffer(theModel.getSourceFile());
			if (path.indexOf("/")==-1) {
				String packagePath = className.getPackagePath();
				if (packagePath!=null) {
					path.insert(0, "/");
					path.insert(0, packagePath);
				} 
			}
			return path.toString();
			
		} else {
			return className.getSlashedName();
		}
		
	}


	/**
	 * Tries the source path, then beside the class file's source, then each override under the
	 * parent of the class directory; the first hit wins. With classes in /p/bin and override
	 * "src", it tries /p/src/<path>.
	 */
	public PathEntry locateSource(PathList sourcePath, String[] sourceOverides, PrintStream log) {
		PathEntry res = null;
		String sourcePathForClass = getSourcePath();
		res = sourcePath.resolve(sourcePathForClass, 0, null, log, "Trying ");
		if (res==null && classFile!=null) {
			//if we're dealing with a jar or not present on source path, take a wild guess
			res = PathList.resolveIn(new FilePathEntry(classFile.openSource()), sourcePathForClass, 0, null, log, "Guessing ");
			//try some source overrides
			if (res==null && sourceOverides!=null) {
				File binaryLocation = classFile.getLocation().getFile();
				//substitute the java source name and guess relative paths
				if (binaryLocation!=null &&	binaryLocation.isDirectory() && binaryLocation.getParentFile()!=null) {
					try {	
						FilePathEntry b = new FilePathEntry(binaryLocation.getParentFile());
						for (int i = 0; i < sourceOverides.length; i++) {
							res = PathList.resolveIn(b, sourceOverides[i]+"/"+sourcePathForClass, 0, null, log, "Guessing ");
							if (res!=null) {
								return res;
							}
						}
					} catch (Exception e) {
					}								
				}
			}
		}
		return res;
	}	
	
	private ClassPathResource searchClassPath(ClassPath path, String resource, PrintStream log, String logPrefix) {
		if (path!=null) {
			for (int i = 0; i < path.size(); i++) {
				ClassPathEntry entry = path.get(i);
				ClassPathResource res = tryClassPathEntry(entry, resource, log, logPrefix);
				if (res!=null) {
					return res;
				}
			}	
		}
		return null;
	}	

	
	/**
	 * Logs "prefix entry/resource [FAILED]" or "[SUCCEEDED]", with backslashes turned into
	 * slashes. Logging errors are ignored, so the lookup result is returned regardless.
	 */
	private ClassPathResource tryClassPathEntry(ClassPathEntry entry, String resource, PrintStream log, String logPrefix) {
		ClassPathResource res = entry.find(resource); 
		if (log!=null) {
			try {
				log.print(logPrefix);
				log.print(entry.toString().replace('\\','/'));					
				log.print("/");
				log.print(resource);
				if (res==null) {
					log.println(" [FAILED]");
				} else {
					log.println(" [SUCCEEDED]");
				}
			} catch (Exception e) {}
		}
		return res;
	}
	
	public int getLineNumber(String methodSig) {
		return -1;
	}


	
	
	
}
