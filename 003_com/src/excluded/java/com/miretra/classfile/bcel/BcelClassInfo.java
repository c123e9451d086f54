/*
 * Adapts a class parsed by BCEL to the ClassFileInfo model. The constructor copies the class and
 * superclass names, interface names, access flags and source file name. It then turns each field
 * into a FieldInfo and each method into a BcelMethodInfo, in the order the parsed class lists
 * them. All state is final and set once in the constructor; the getters only return it, with
 * fields and methods fetched by index.
 */
package com.miretra.classfile.bcel;

import com.miretra.analysis.model.ClassName;
import com.miretra.analysis.model.classfile.BaseMethodInfo;
import com.miretra.analysis.model.classfile.ClassFileInfo;
import com.miretra.analysis.model.classfile.FieldInfo;
import com.miretra.analysis.model.classfile.References;

import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.MethodGen;

/**
 *  An implementation of {@link ClassFileInfo} based on the Byte Code Engineering
 * API.
 *
 */
public class BcelClassInfo implements ClassFileInfo  
{

	private final ClassName thisClass;
	private final ClassName superClass;
	private final ClassName [] interfaces;
	private final int accessFlags;
	private final String sourceFile;
	
	private final FieldInfo[] fields;
	private final BaseMethodInfo[] methods;
	
	
	public BcelClassInfo(JavaClass jc, BcelClassParser parent) 
	{
		thisClass = ClassName.of(jc.getClassName());
		superClass = ClassName.of(jc.getSuperclassName());
		interfaces = ClassName.ofAll(jc.getInterfaceNames(), true);
		accessFlags = jc.getAccessFlags();
		sourceFile = jc.getSourceFileName();

		// Add the fields.
		Field[] imeFi = jc.getFields();
		fields = new FieldInfo[imeFi.length];
		for (int i = 0; i < imeFi.length; i++)
		{
			fields[i] = new FieldInfo(
				imeFi[i].getAccessFlags(), 
				imeFi[i].getName(), 
				imeFi[i].getSignature()
			);
		}
		
		// One ConstantPoolGen built from the class's pool is shared by every MethodGen below, so
		// each method's instructions resolve against the same pool.
		ConstantPoolGen cpg = new ConstantPoolGen(jc.getConstantPool());
		
		// Add the methods.
		Method imeMe[] = jc.getMethods();
		methods = new BcelMethodInfo[imeMe.length];
		for (int i = 0; i < imeMe.length; i++)
		{
			// The parser is handed on to each method info, whose constructor scans the method body
			// for references straight away.
			methods[i] = new BcelMethodInfo(
				imeMe[i], new MethodGen(imeMe[i], jc.getClassName(), cpg), parent
			);
		}
	}
	
	
	public ClassName getClassName() {
		return thisClass;
	}

	public ClassName getSuperclassName() {
		return superClass;
	}
	
	public boolean isInterface() 
	{
		// True when bit 0x200 is set in the stored access flags; no other bit is consulted.
		return (accessFlags & 0x200) != 0;
	}
	


	public int getAccessFlags() {
		return accessFlags;
	}

	public ClassName[] getInterfaces() {
		return interfaces;
	}
	
	/**
	 * Always the shared empty References; no class-level references are carried over from BCEL.
	 */
	public References getAttributes() { return References.EMPTY; }

	public int getFieldCount() {
		return fields.length;
	}
	
	/**
	 * Valid indexes run from 0 to getFieldCount() - 1; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FieldInfo getField(int i) { return fields[i]; }


	public int getMethodCount() {
		return methods.length;
	}
	
	/**
	 * Valid indexes run from 0 to getMethodCount() - 1, in the order BCEL listed the methods.
	 */
	public BaseMethodInfo getMethod(int i) {return methods[i]; }
	
	public String getSourceFile() { return  sourceFile; }

}
