/*
 * A bean for one package entry; Gson maps its fields by name to index.json keys and leaves out
 * fields that are null.
 */
package io.quavomex.adapter.facade.remotes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A snippet package as listed in a domain's snippets/index.json.
 */
public class CockpitRemotePackage {

	private String packageId;
	/**
	 * The tests expect true to put the help page under solutions, even when templateFor is also
	 * set.
	 */
	private Boolean solution;
	private List<String> templateFor;
	private List<String> dependencies;
	/**
	 * The tests expect addPackage to set this on the caller's object and to write the same time to
	 * the index.
	 */
	private Date lastupdated;

	/**
	 * Appends a dependency id, creating the list on first use.
	 */
	public void addDependency(String dependency) {
		// The list is created only on the first add, so a package without dependencies writes no
		// dependencies key.
		if (dependencies == null) {
			dependencies = new ArrayList<>();
		}
		dependencies.add(dependency);
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public Boolean getSolution() {
		return solution;
	}

	public void setSolution(Boolean solution) {
		this.solution = solution;
	}

	public List<String> getTemplateFor() {
		return templateFor;
	}

	public void setTemplateFor(List<String> templateFor) {
		this.templateFor = templateFor;
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	/**
	 * Stores the given list itself, so a later addDependency on an immutable list such as List.of
	 * throws UnsupportedOperationException.
	 */
	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies;
	}

	public Date getLastupdated() {
		return lastupdated;
	}

	public void setLastupdated(Date lastupdated) {
		this.lastupdated = lastupdated;
	}
}
