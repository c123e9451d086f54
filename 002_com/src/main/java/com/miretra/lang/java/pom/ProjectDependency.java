/*
 * Names the Project that a module's dependency points to.
 */
package com.miretra.lang.java.pom;

public interface ProjectDependency {

	Project getModule();

}
