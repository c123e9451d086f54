/*
 * Adapts a Maven Dependency to the LIBRARY kind of Artifact, forwarding group id, artifact id and
 * version to the wrapped dependency on each call; it never has a module.
 */
package com.miretra.maven.pom;

import org.apache.maven.model.Dependency;

public class LibraryArtifact implements Artifact {

	private Dependency dependency;
	
	public LibraryArtifact(Dependency dependency) {
		this.dependency = dependency;
	}

	@Override
	public ArtifactKind getKind() {
		return ArtifactKind.LIBRARY;
	}

	@Override
	public Project getModule() {
		//Not applicable to a library
		return null;
	}

	@Override
	public String getGroupId() {
		return this.dependency.getGroupId();
	}

	@Override
	public String getArtifactId() {
		return this.dependency.getArtifactId();
	}

	@Override
	public String getVersion() {
		return this.dependency.getVersion();
	}

}
