package io.quavomex.adapter.facade.domain.module_1_1.process.process_processdescription;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A process description. The library's caller implements it.
 */
public interface IPROCESSProcessDescription extends IBASEObject {

	String getProcessid();
}
