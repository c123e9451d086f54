/*
 * A HashMap from name plus type name, joined with no separator (for example "Foo" and "class" give
 * "Fooclass"), to node. The methods differ only in where the name comes from: a given string,
 * getName(true), or computeName(true). Puts return the node previously stored under that key,
 * which callers use to detect duplicates.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;

import java.util.HashMap;

public class NameIndex extends HashMap<String, HiNode> {

   public HiNode putWithName(String name, HiNode value) {
     return super.put(name + value.getTypeName(), value);
   }
   
   public HiNode putByName(HiNode value) {
      return super.put(value.getName(true) + value.getTypeName(), value);
   }
    
   public HiNode putByBuilderKey(HiNode value) {
      return super.put(value.computeName(true) + value.getTypeName(), value);
   }
   
   public HiNode removeByBuilderKey(HiNode value) {
      return super.remove(value.computeName(true) + value.getTypeName());
   }
   
   public boolean containsItem(HiNode value) {
      return super.containsKey(value.getName(true) + value.getTypeName());
   }
   
   public boolean containsName(String name, String type) {
      return super.containsKey(name + type);
   }

}
