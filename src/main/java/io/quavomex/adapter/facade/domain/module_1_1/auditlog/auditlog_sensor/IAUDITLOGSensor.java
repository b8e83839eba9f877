package io.quavomex.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A sensor. The library's caller implements it.
 */
public interface IAUDITLOGSensor extends IBASEObject {
}
