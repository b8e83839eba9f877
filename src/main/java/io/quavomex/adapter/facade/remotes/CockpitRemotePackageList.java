/*
 * Gson maps the file's packages array onto the list; a file without that key leaves the list null.
 */
package io.quavomex.adapter.facade.remotes;

import java.util.List;

/**
 * The content of a domain's snippets/index.json: {"packages":[...]}.
 */
public class CockpitRemotePackageList {

	private List<CockpitRemotePackage> packages;

	public List<CockpitRemotePackage> getPackages() {
		return packages;
	}

	public void setPackages(List<CockpitRemotePackage> packages) {
		this.packages = packages;
	}
}
