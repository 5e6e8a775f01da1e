package net.rennetec.dismantling.net

import com.hjq.http.config.IRequestServer
import net.rennetec.dismantling.utils.PreferenceUtil

class RequestServer : IRequestServer {
    /**
     * Every request built with this server uses the stored base URL as its host, or
     * HttpUrl.BASE_URL when none is stored.
     */
    override fun getHost(): String? {
        return PreferenceUtil.get().baseUrl.ifEmpty { HttpUrl.BASE_URL }
    }

}
