package net.rennetec.dismantling.net

import com.hjq.http.config.IRequestServer

class RequestServer : IRequestServer {
    /**
     * Every request built with this server uses HttpUrl.BASE_URL as its host.
     */
    override fun getHost(): String? {
        return HttpUrl.BASE_URL
    }

}
