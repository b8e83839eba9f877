package io.quavomex.adapter.facade.domain.module_1_1.help.help_post;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A help post. The library's caller implements it.
 */
public interface IHELPPost extends IBASEObject {
}
