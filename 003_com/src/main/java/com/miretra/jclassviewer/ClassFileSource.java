/*
 * Reads one source resource as text and maps a class or member to a line number. getLineNumber
 * first asks findLineNumber, which uses the debug info of the class model. If that finds nothing,
 * it falls back to the ParsedSource that getModel builds lazily from the same resource. getModel
 * remembers either the parsed result or the exception from a failed parse, so the resource is
 * parsed at most once.
 */
package com.miretra.jclassviewer;

import com.miretra.a.classpath.PathEntry;
import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.bytecode.reader.CodeAttribute;
import com.miretra.bytecode.reader.MethodInfo;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.util.MethodSignature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFileSource {
	
	private final JClassModel classModel;
	private final PathEntry resource;
	private ParsedSource parsed;
	/**
	 * Set by the first failed getModel call, so later calls return null without reopening or
	 * reparsing the resource.
	 */
	private Exception loadError;
	
	public ClassFileSource(JClassModel clslModel, PathEntry res) {
		classModel = clslModel;
		resource = res;
	}
	public String toString() {
		return resource.toString();
	}
	
	public InputStream openStream() throws IOException {
		return resource.openStream();
	}
	
	/**
	 * Reads the whole resource into memory and decodes it with the platform default charset,
	 * because ByteArrayOutputStream.toString() takes no charset.
	 */
	public String readText() throws IOException {
		InputStream is = null;
		try {
			is = resource.openStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			is.transferTo(bos);
			return bos.toString();
		} catch (IOException e) {
			throw e;
		} finally {
			try { is.close(); } catch (Exception e) {}
		}
	}
	
	
	/**
	 * Returns -1 when neither source finds a line. Debug info is consulted only for methods. For
	 * fields, or when it fails, the parsed source gives the type's line, replaced by the member's
	 * own line if findMember matches it.
	 */
	public int getLineNumber(ClassName theClass, MemberRef member) {		
		//deterimine line number by looking in class files debug info
		int lineNumber = -1;	
		if (member!=null && member.isMethod()) 
			lineNumber = findLineNumber(theClass, member.getName(), (MethodDescriptor) member.getDescriptor());
			
		//try using a model based on the java source code
		if (lineNumber == -1 && getModel() != null) {
			// The parsed field is read directly because the getModel() check just above has filled
			// it.
			ParsedSource.TypeEntry theTypeAst = parsed.findType(theClass);
			if (theTypeAst!=null) {
				lineNumber = theTypeAst.line;
				if (member!=null) {
					// The member's own string form becomes a util MethodSignature, so matching
					// follows findMember's rules: name only for properties, and name plus
					// parameter suffixes for methods.
					ParsedSource.MemberEntry me = theTypeAst.findMember(new MethodSignature(member.toUtilMember().toString()));
					if (me!=null) {
						lineNumber = me.line;
					}					
				}
			} 

		}
		
		//do 0 origin
		if (lineNumber > 0 && member!=null && member.isMethod()) {
			lineNumber--;
		}
			
		return lineNumber;
		
	}
	

	/**
	 * Returns -1 if the class has no loaded model, the method is not found, or the method has no
	 * code attribute.
	 */
	public int findLineNumber(ClassName theClass, String methodName, MethodDescriptor sig) {
		//rely on the debug info present in the class file
		ClassFileReader cf = classModel.getModelFor(theClass);
		if (cf!=null) {
			MethodInfo mi = cf.findMethod(methodName, sig);
			if (mi!=null) {
				CodeAttribute ca = mi.getCode();
				if (ca!=null) {
					return ca.getAttributes().getLineNumber();
				}
			}
		}
		return -1;		
	}	
	
	

	
	public ParsedSource getModel() {
		// The parse is tried only while neither field is set. After success or failure, later
		// calls just return the cached result, which is null after a failure.
		if (parsed==null && loadError==null) {
			InputStream strm = null;
			try {
				strm = resource.openStream();
				parsed = new ParsedSource(strm);
			} catch (Exception e) {
				loadError = e;
			} finally {
				// If openStream threw, strm is null and the close attempt's exception is swallowed
				// here.
				try { strm.close(); } catch (Exception e) {}
			}
		}
		return parsed;
	}	

		
		
}
