/*
 * Re-keys scope nodes for a meta-package structure when used inside a mixed builder; build always
 * throws, and getKeys offers only the tidy operation. replaceMetaKeys treats container chains and
 * folder chains differently. Container chains get a package-style key from a possibly trimmed path
 * and are either hidden or forced. Folder chains get the key a FolderStructureBuilder would make.
 * Each node is removed from the keyed node set before rekeying and re-added afterwards, falling
 * back to its old key on a clash.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderKey;
import com.miretra.foundation.scope.FolderStructureBuilder;
import com.miretra.foundation.scope.MetaPackageStructureBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.collections.KeyedSetException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MetaRestructureBuilder extends MetaPackageStructureBuilder { 
   
   public MetaRestructureBuilder(NamingStrategy classNamingStrategy) {
      super(classNamingStrategy);
   }

   /**
    * Not supported; this builder is used through MixedStructureBuilder.
    */
   @Override
   public void build(HierarchyModel model) {
      throw new RuntimeException("Cannot invoke apply on MetaRestructureBuilder. Use with MixedStructureBuilder.");
   }
   
   public List<Object> getKeys() {
      List<Object> results = new ArrayList<Object>();
      results.add(RSOpFactory.createTidy());
      return results;
   }

   /**
    * Folder chains are re-keyed as folders: the key a FolderStructureBuilder over the same naming
    * strategy makes for the node and path.
    */
   protected ScopeKey createFolderKey(HiNode node, String modifier) {
      // A new FolderStructureBuilder, with null as its second argument, is made on every call and
      // shares only the naming strategy.
      return new FolderStructureBuilder(strategy, null).createKey(node, modifier);
   }

   public void replaceMetaKeys(HierarchyModel model) {
      
      for(HiNode item : (Collection<HiNode>) model.getNodeList()) {
         
         Object key = item.getKey();
         
         // Nodes without a ScopeKey, non-ScopeNodes and scope nodes that are neither kind of chain
         // keep their key.
         if(!(key instanceof ScopeKey) || !(item instanceof ScopeNode)) {
            continue;
         }
            
         if(((ScopeNode)item).isContainerChain()) {
            model.getNodeSet().remove(item);
            String newFqn = item.getPathName(false);
            // This applies when the parent is a folder chain with the same short name and the node
            // has a FolderKey. For example, with "." as the separator, a path "app.util" under a
            // folder "util" is cut to "app"; a path with no separator is kept whole.
            if(item.getParent2() instanceof ScopeNode && ((ScopeNode)item.getParent2()).isFolderChain() && item.getParent2().getName(false).equals(item.getName(false)) && key instanceof FolderKey) {
               // package/folder collision with same name: drop the last segment
               if(newFqn.lastIndexOf(strategy.separator()) > -1) {
                  newFqn = newFqn.substring(0, newFqn.lastIndexOf(strategy.separator()));    
               }
               
            } else if(item.getParent2().isRootNode() && newFqn.equals("(default)") && (key instanceof FolderKey)) {
               // (default) package under the root with a folder key: hide node
               item.markHidden();
            } else {
               ((ScopeNode)item).markForced();                 
            }
            
            // Every container-chain case, including the hidden default package, is rekeyed with
            // createKey on the resulting path.
            try {
               item.setKey(createKey(model.getRoot(), newFqn));
               model.getNodeSet().add(item);
            }catch(KeyedSetException ex) {
               try {
                  // Restores the original key when the new one clashes; if that clashes too, a
                  // warning is logged and the node stays out of the node set.
                  item.setKey(key);
                  model.getNodeSet().add(item);
               } catch(KeyedSetException ex2) {
                  HeadwayLogger.warning("Failed to replace builder key: " + key + " in " + getClass().toString());
               }
            }
         } else if (((ScopeNode)item).isFolderChain()) {
            model.getNodeSet().remove(item);
            try {
               // Folder chains keep their full path and only change to a folder-style key.
               item.setKey(createFolderKey(model.getRoot(), item.getPathName(false)));
               model.getNodeSet().add(item);
            }catch(KeyedSetException ex) {
               try {
                  item.setKey(key);
                  model.getNodeSet().add(item);
               } catch(KeyedSetException ex2) {
                  HeadwayLogger.warning("Failed to replace builder key: " + key + " in " + getClass().toString());
               }
            }
         }
      
      }  
    
   }

}
