/*
 * Response with nothing beyond the base response, for replies that need no extra fields.
 */
package com.fenrobex.user.twy.module.pub.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

public class CommonResponseBean extends BaseRespone {

}
