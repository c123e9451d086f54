package com.miretra.maven.pom;

/**
 * Refers to a project of the loaded tree; the coordinate getters always return null.
 */
public class ModuleArtifact implements Artifact {

	private Project module = null;
	
	public ModuleArtifact(Project module) {
		this.module = module;
	}
	
	@Override
	public ArtifactKind getKind() {
		return ArtifactKind.MODULE;
	}

	@Override
	public Project getModule() {
		return this.module;
	}

	@Override
	public String getGroupId() {
		//Not applicable to a local module (hence not a library)
		return null;
	}

	@Override
	public String getArtifactId() {
		//Not applicable to a local module (hence not a library)
		return null;
	}

	@Override
	public String getVersion() {
		//Not applicable to a local module (hence not a library)
		return null;
	}

}
