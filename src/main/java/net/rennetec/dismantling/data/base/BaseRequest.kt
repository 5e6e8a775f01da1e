/*
 * Makes every implementing request send its body as JSON unless it overrides getBodyType.
 */
package net.rennetec.dismantling.data.base

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestType
import com.hjq.http.model.BodyType

interface BaseRequest: IRequestApi,IRequestType {
    override fun getBodyType(): BodyType {
        return BodyType.JSON
    }
}
