package io.quavomex.adapter.facade.domain.module_1_1.dashboard.dashboard_dashboard;

import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A dashboard. The library's caller implements it.
 */
public interface IDASHBOARDDashboard extends IBASEObject {
}
