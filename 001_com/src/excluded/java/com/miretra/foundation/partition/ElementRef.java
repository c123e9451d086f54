/*
 * Tree node viewable as a container or an entity, with partition state.
 */
package com.miretra.foundation.partition;

public interface ElementRef extends PartitionStateHolder {

  ContainerNode findInheritedHierarchy();
  
  HGEntityNode asEntity();

}
