/*
 * Client helper for .NET projects. It keeps the class path entries and base directory given at
 * construction and applies them, together with the inherited associate, to a DotNetSettings model.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.ModelSettings;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

/**
 *
 * Helper class - contract for .NET client helper
 *
 */
public class NClientHelper extends ClientHelper {
  

  private final List<String> classPaths;
  private final File baseDirectory;

  public NClientHelper(File projectFile, List<String> classPaths, File baseDirectory, String name) {
    super(projectFile, name);
    this.classPaths = classPaths;
    this.baseDirectory = baseDirectory; 
  }


  @Override
  protected void applyProjectSettings(ModelSettings settingsArg) throws MalformedURLException {
    DotNetSettings settings = (DotNetSettings)settingsArg;
    // Builds the assembly list from the stored entries and the base directory; the cast above
    // requires the settings to be a DotNetSettings.
    final Classpath classpath = Classpath.of(classPaths, baseDirectory);
    settings.setAssemblyList(classpath); 
  
    // Always sets the associate, and clears it to null when none is present, so no earlier value
    // stays in the settings.
    if (associate != null) {
      settings.setAssociate(new DepotProxy(associate));
    }
    else {
      settings.setAssociate(null);
    }
  }

}
