package uk.co.privazo.privazo.model.retrofit

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The one setting that points the app at the stand-in server, and the host rules without it. */
class HostInterceptorTest {

    private val client = ApiClient.getInstance()

    @After
    fun restore() {
        System.clearProperty(HostInterceptor.SERVER_PROPERTY)
        client.apiConfig.hostApi = ApiClient.BASE_URL
    }

    @Test
    fun withTheSettingEveryExampleHostGoesToTheServer() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/settings") { exchange ->
            val body = "{\"minimumCycle\":3}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}/"
            System.setProperty(HostInterceptor.SERVER_PROPERTY, base)
            client.apiConfig.hostApi = "https://study-app.example/"

            assertEquals(3, client.apiService.versionApp.execute().body()?.minimumCycle)
            assertEquals(base, client.hostApi)
            assertEquals(base + "user-badges/a.png", HostInterceptor.redirect("https://app.example/user-badges/a.png"))
            assertEquals("https://files.other.org/a.pdf", HostInterceptor.redirect("https://files.other.org/a.pdf"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun withoutTheSettingOnlyTheRetrofitBaseFollowsTheConfiguredHost() {
        client.apiConfig.hostApi = "https://study-app.example/"

        assertEquals("https://study-app.example/", client.hostApi)
        assertEquals("https://study-app.example/api/me?token=t", HostInterceptor.redirect("https://api.example/api/me?token=t"))
        assertEquals("https://app.example/user-badges/a.png", HostInterceptor.redirect("https://app.example/user-badges/a.png"))
    }
}
