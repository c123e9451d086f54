/*
 * Reads one method entry (access flags, name, descriptor, attribute table) and, when a Code
 * attribute is present, assembles its code into a MethodBodyInfo handed to the MethodModel base.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.model.MethodBodyInfo;
import com.miretra.lang.java.model.MethodModel;
import com.miretra.lang.java.model.ModelException;

import java.io.DataInputStream;
import java.io.IOException;

public class MethodInfo extends MethodModel {

  private final AttributeTable attributes;
  private final ConstantPool constantPool;

  MethodInfo( ConstantPool constantPool, DataInputStream dataIn ) throws ModelException, IOException{
    // Java evaluates arguments left to right, so access flags, name index and descriptor index are
    // read in stream order.
    super(dataIn.readUnsignedShort(),
          constantPool.getEntry( dataIn.readUnsignedShort() ).toString(),
          constantPool.getEntry( dataIn.readUnsignedShort() ).toString());

    this.constantPool = constantPool;
    attributes = new AttributeTable(dataIn, this.constantPool);
    super.setExceptions(attributes.getExceptionTypes());

    CodeAttribute code = getCodeAttribute();
    // Without a Code attribute the body is never set.
    if(code!=null){
      MethodCode mbi = code.assembleCode();
      MethodBodyInfo mi = new MethodBodyInfo(mbi.getSymbols(),mbi.getInstructionCount(),mbi.getCodeCount(false),mbi.getCodeCount(true));
      super.setBody(mi);
    }
  }

  public CodeAttribute getCodeAttribute(){
    return (CodeAttribute) attributes.findAttribute( "Code" );
  }

}
