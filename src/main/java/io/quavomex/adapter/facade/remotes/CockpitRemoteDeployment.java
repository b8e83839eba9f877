package io.quavomex.adapter.facade.remotes;

/**
 * The deployment definition written as deployment.json into a package's zip.
 */
public class CockpitRemoteDeployment {

	private String packageId;
	private String version;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
