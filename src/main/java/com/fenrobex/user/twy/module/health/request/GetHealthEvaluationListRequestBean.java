/*
 * Adds no fields or methods, so it sends only what BaesRequest carries.
 */
package com.fenrobex.user.twy.module.health.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class GetHealthEvaluationListRequestBean extends BaesRequest {

}
