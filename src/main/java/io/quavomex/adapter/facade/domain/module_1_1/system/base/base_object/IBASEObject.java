package io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object;

/**
 * A domain object. The library's caller implements it.
 */
public interface IBASEObject {

	String getObjexternalkey();
}
