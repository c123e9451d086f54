/*
 * A package builder that is not run on its own; build always throws. getKeys supplies the
 * restructure operations it contributes, and replaceBuilderKeys re-keys scope nodes from their
 * path names. Each node with a ScopeKey is taken out of the model's keyed node set, given a key
 * from createKey, and put back. On a key clash the old key is restored.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.scope.PackageBuilder;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.collections.KeyedSetException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlatRestructureBuilder extends PackageBuilder {

   public FlatRestructureBuilder(NamingStrategy classNamingStrategy) {
      super(classNamingStrategy);
   }


   /**
    * Not supported; this builder is used through MixedStructureBuilder.
    */
   @Override
   public void build(HierarchyModel model) {
      throw new RuntimeException("Cannot invoke apply on FlatRestructureBuilder. Use with MixedStructureBuilder.");
   }
   
   public List<Object> getKeys() {
      List<Object> results = new ArrayList<Object>();
      // Tidy is listed before the non-recursive flatten.
      results.add(RSOpFactory.createTidy());
      results.add(RSOpFactory.createFlatten(false));
      return results;
   }
   
   public void replaceBuilderKeys(HierarchyModel model) {
      // Nodes that are not ScopeNodes, or whose key is not a ScopeKey, keep their key and stay in
      // the set.
      for(HiNode item : (Collection<HiNode>) model.getNodeList()) {
         
         Object oldKey = item.getKey();
         
         if(!(oldKey instanceof ScopeKey) || !(item instanceof ScopeNode)) {
            continue;
         }
         
         // The node set is keyed, so the node must be removed before its key changes and added
         // again afterwards.
         model.getNodeSet().remove(item);
         try {
            item.setKey(createKey(model.getRoot(), item.getPathName(false)));
            model.getNodeSet().add(item);
         }catch(KeyedSetException ex) {
            try {
               // If restoring the old key also clashes, only a warning is logged and the node
               // remains outside the node set.
               item.setKey(oldKey);
               model.getNodeSet().add(item);
            } catch(KeyedSetException ex2) {
               HeadwayLogger.warning("Failed to replace builder key: " + oldKey + " in " + getClass().toString());
            }
         }
      }  
       
   }



}
