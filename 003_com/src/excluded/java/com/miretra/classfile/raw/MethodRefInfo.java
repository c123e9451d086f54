/*
 * Wraps a method-reference constant and parses its descriptor into a TypeDescriptor once, at
 * construction. toReference then combines the inherited owner and member name with that parsed
 * type into a MemberReference, which callers record as the method's reference.
 */
package com.miretra.classfile.raw;

import com.miretra.analysis.model.TypeDescriptor;
import com.miretra.analysis.model.classfile.MemberReference;
import com.miretra.analysis.model.classfile.Reference;
import com.miretra.analysis.model.classfile.ReferenceProvider;

public class MethodRefInfo 
	extends MemberRefInfo 
	implements ReferenceProvider {

	private TypeDescriptor type; 
	
	public MethodRefInfo(Constant.MethodRefConstant cl) 
	{
		super(cl);
		this.type = 
			TypeDescriptor.parse(cl.getNameAndType().getDescriptor());
	}

	public TypeDescriptor getType()
	{
		return type;
	}
	
	@Override
	public Reference toReference()
	{
		return
			new MemberReference(super.getOwner(), super.getMemberName(), type);
	}
	
}
