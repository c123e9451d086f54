/*
 * Describes a "publish" command, described as publishing a snapshot, as a plain holder of string
 * options that callers fill in through setters and read back through getters. The command name
 * reaches the superclass constructor, and the feature it belongs to is looked up through the
 * current brand.
 */
package com.brivimex.api.commands;

import com.miretra.brands.Branding;

public class PublishCommand extends ServerCommand {
	public static final String COMMAND_NAME = "publish";

	/**
	 * Every option is kept as raw text, even ones named like switches such as skip or overwrite.
	 * Nothing here parses or checks them, and each stays null until its setter is called.
	 */
	protected String repository, depot, label, date, publishKey, skip,overwrite,good, 
	publishArchitectureArtifacts, diagrams, spec, actions;

	public PublishCommand() {
		super(COMMAND_NAME);
	}

	public String getDescription() {
		return "Publish a snapshot";
	}

	public String getFeature() {
		// Resolved on every call from whatever brand Branding returns, using the key "build"
		// rather than the command name.
		return Branding.getBrand().getBrandedFeature("build");
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getRepository() {
		return repository;
	}
	public void setRepository(String repository) {
		this.repository = repository;
	}
	public String getDepot() {
		return depot;
	}
	public void setDepot(String depot) {
		this.depot = depot;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getDate() {
		return date;
	}
	/**
	 * Stored exactly as given; no date format is parsed or enforced here.
	 */
	public void setDate(String d) {
		date = d;
	}
	public String getPublishKey() {
		return publishKey;
	}
	public void setPublishKey(String publishKey) {
		this.publishKey = publishKey;
	}
	public String getSkip() {
		return skip;
	}
	public void setSkip(String skip) {
		this.skip = skip;
	}

	public String getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(String overwrite) {
		this.overwrite = overwrite;
	}

	public String getPublishArchitectureArtifacts() {
		return publishArchitectureArtifacts;
	}

	public void setPublishArchitectureArtifacts(String publishArchitectureArtifacts) {
		this.publishArchitectureArtifacts = publishArchitectureArtifacts;
	}

	public String getDiagrams() {
		return diagrams;
	}

	public void setDiagrams(String diagrams) {
		this.diagrams = diagrams;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

}
