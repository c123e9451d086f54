/*
 * C++ variant branding: no open-source projects URL, and project files with the extensions hsp or
 * cap.
 */
package com.miretra.brands;

/**
 * cpp branding information
 */
public class HeadwayBrandCPPStudio5 extends HeadwayBrandStudio5
{
	  @Override
	  public String getOpenSourceProjectsURL()
	  {
		return null;
	  }
	  
	  @Override
	  public String[] getProjectExtn() {
		  String[] extns = {"hsp","cap"};
		  return extns;
	  }
}
