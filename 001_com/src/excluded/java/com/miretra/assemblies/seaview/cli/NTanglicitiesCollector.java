/*
 * Tanglicity collector that supplies the namespace and assembly filters, in that order, as its
 * metrics, and names its result "Outer class".
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.lang.cli.view.AssemblyType;
import com.miretra.lang.cli.view.NamespaceType;
import com.miretra.seaview.pages.collectors.TanglicityCollector;

public class NTanglicitiesCollector extends TanglicityCollector {
  
  /**
   * Shared by every instance because it is static; getMetrics returns this same array each time.
   */
  final static AbstractFilter[] patternTypes = { 
    new NamespaceType(),
    new AssemblyType() 
  };
  
  @Override
  protected AbstractFilter[] getMetrics() {
    return patternTypes;
  }

  @Override
  protected String tanglicityName() {
    return "Outer class";
  }

}
