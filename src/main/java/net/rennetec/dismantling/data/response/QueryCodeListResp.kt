/*
 * Paged response whose payload is a plain list of strings.
 */
package net.rennetec.dismantling.data.response

import net.rennetec.dismantling.data.base.BasePageResponse

class QueryCodeListResp: BasePageResponse<List<String>>(){

}
