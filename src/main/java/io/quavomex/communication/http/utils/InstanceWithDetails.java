package io.quavomex.communication.http.utils;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A domain object and the help text of its page.
 */
public class InstanceWithDetails {

	private final IBASEObject instance;
	private final String details;

	public InstanceWithDetails(IBASEObject instance, String details) {
		this.instance = instance;
		this.details = details;
	}

	public IBASEObject getInstance() {
		return instance;
	}

	public String getDetails() {
		return details;
	}
}
