package io.quavomex.adapter.facade.domain.module_1_1.userxp.userxp_stepguide;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A step guide. The library's caller implements it.
 */
public interface IUSERXPStepGuide extends IBASEObject {
}
