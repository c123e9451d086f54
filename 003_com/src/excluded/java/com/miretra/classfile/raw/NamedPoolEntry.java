/*
 * A class reference that also holds a member name taken from a member ref; getName joins the two,
 * e.g. the class name followed by ":run".
 */
package com.miretra.classfile.raw;

public abstract class NamedPoolEntry
     extends ClassRef {

   public NamedPoolEntry(ConstantInfo.MemberRefInfo info) {
      super(info.getClassInfo());
      this.name = info.getNameAndType().getName();
   }


   private String name;


   public String getName3() {
      return name;
   }


   @Override
   public String getName() {
      return super.getName() + ":" + getName3();
   }


}
