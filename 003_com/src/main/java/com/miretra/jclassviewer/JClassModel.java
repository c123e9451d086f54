/*
 * Finds an outer class file on a class path and parses it, and every inner class it lists
 * recursively, into ClassFileReader models. loadClass opens the class path, searches its roots in
 * order, parses the first match, stores the reader and recurses into the inner classes, then
 * closes the class path. The stored readers back getModel, getModelFor and getInnerModels.
 * getSourcePath and locateSource turn the class's SourceFile name into a relative path and look
 * for that file.
 */
package com.miretra.jclassviewer;

import com.miretra.a.classpath.PathEntry;
import com.miretra.a.classpath.PathList;
import com.miretra.a.classpath.FilePathEntry;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassRoot;
import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.bytecode.model.ClassFormatException;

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
 * ClassName in loadedModels.
 */
public class JClassModel {
	
	private final ClassName className;
	private final ClassFile classFile;
	/**
	 * Maps ClassName keys to ClassFileReader values.
	 */
	private final Map loadedModels = new HashMap();
	
	public JClassModel(ClassName theClass, ClassPath classPath) {
		// Only top-level classes are accepted; nested classes are reached through the recursion in
		// loadClass.
		if (theClass==null || theClass.isNested()) {
			throw new IllegalArgumentException("JClassModel only accepts valid OUTER classes!");
		}
		this.className = theClass;		
		// Null when the class is not found on the class path or the class path cannot be opened.
		this.classFile = loadClass(className, classPath);
	}	
	
	private ClassFile loadClass(ClassName theClass, ClassPath classPath) {
		//open classpath
		try {
			classPath.open();
			//find class file on classpath
			ClassFile cf_jv = 
				searchClassPath(classPath, theClass.getInternalName() + ".class", null, null);
			if (cf_jv!=null) {
				InputStream strm = null;
				try {
					
					strm = cf_jv.openStream();
					ClassFileReader cf = new ClassFileReader(strm);
					// The reader is stored before recursing. A class that appears again in a later
					// inner-class list is then skipped by containsKey, so repeated or circular
					// references end.
					loadedModels.put(theClass, cf);
					
					ClassName[] innerClasses = cf.getInnerClasses();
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
				// Returned even when parsing failed, so classFile can be set while getModel() is
				// null.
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

	
	public ClassName getClassName() {
		return className;
	}

	public ClassFile getClassFile() {
		return classFile;
	}

	public ClassFileReader getModel() {
		return getModelFor(className);
	}	
	
	public ClassFileReader getModelFor(ClassName theClass) {
		return (ClassFileReader)loadedModels.get(theClass);
	}	

	
	/**
	 * Collects the readers of loaded classes whose getOuterClass equals theOuter, so only directly
	 * nested classes are returned. The order depends on the HashMap.
	 */
	public List getInnerModels(ClassName theOuter) {
		List inners = new ArrayList();
		for (Iterator it = loadedModels.keySet().iterator(); it.hasNext(); ) {
			ClassName cds = (ClassName)it.next();
			if (cds.isNested()) {
				ClassName outer = cds.getOuterClass();
				if (outer.equals(theOuter)) {
					inners.add(getModelFor(cds));
				}
			}
		}
		return inners;
	}


	public String toString() {
		return className.getDottedName();
	}


	/**
	 * With SourceFile "Foo.java" and package a/b, the result is "a/b/Foo.java". A name that
	 * already contains '/' is kept as it is. Without a package prefix, just "Foo.java" is
	 * returned. Without a SourceFile, the result is the internal name, e.g. "a/b/Foo", with no
	 * extension.
	 */
	public String getSourcePath() {
		
		ClassFileReader theModel = getModel();
		if (theModel!=null && theModel.sourceFile()!=null) {
		
			StringBuffer path = new StringBuffer(theModel.sourceFile());
			if (path.indexOf("/")==-1) {
				String packagePath = className.getPackageInternalName();
				if (packagePath!=null) {
					path.insert(0, "/");
					path.insert(0, packagePath);
				} 
			}
			return path.toString();
			
		} else {
			return className.getInternalName();
		}
		
	}


	/**
	 * There are three attempts, and the first hit wins. First the source path, then the root
	 * holding the class file (a jar or folder). Last, for folder roots, each override folder
	 * beside that root: classes in proj/bin with override "src" try proj/src/a/b/Foo.java.
	 */
	public PathEntry locateSource(PathList sourcePath, String[] sourceOverrides, PrintStream log) {
		PathEntry res = null;
		String sourcePathForClass = getSourcePath();
		res = sourcePath.resolve(sourcePathForClass, 0, null, log, "Trying ");
		if (res==null && classFile!=null) {
			//if we're dealing with a jar or not present on source path, take a wild guess
			res = PathList.resolveIn(new FilePathEntry(classFile.getRoot().getFile()), sourcePathForClass, 0, null, log, "Guessing ");
			//try some source overrides
			if (res==null && sourceOverrides!=null) {
				File binaryLocation = classFile.getRoot().getFile();
				//substitute the java source name and guess relative paths
				if (binaryLocation!=null &&	binaryLocation.isDirectory() && binaryLocation.getParentFile()!=null) {
					try {	
						FilePathEntry b = new FilePathEntry(binaryLocation.getParentFile());
						for (int i = 0; i < sourceOverrides.length; i++) {
							res = PathList.resolveIn(b, sourceOverrides[i]+"/"+sourcePathForClass, 0, null, log, "Guessing ");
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
	
	/**
	 * Roots are tried in class-path order and the first root holding the resource wins. A null
	 * path gives null.
	 */
	private ClassFile searchClassPath(ClassPath path, String resource, PrintStream log, String logPrefix) {
		if (path!=null) {
			for (int i = 0; i < path.size(); i++) {
				ClassRoot entry = path.getRoot(i);
				ClassFile res = tryClassPathEntry(entry, resource, log, logPrefix);
				if (res!=null) {
					return res;
				}
			}	
		}
		return null;
	}	

	
	/**
	 * With a log, prints a line such as "Trying root/a/b/Foo.class [SUCCEEDED]", with backslashes
	 * turned into slashes. Errors while printing are ignored.
	 */
	private ClassFile tryClassPathEntry(ClassRoot entry, String resource, PrintStream log, String logPrefix) {
		ClassFile res = entry.getEntry(resource); 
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
