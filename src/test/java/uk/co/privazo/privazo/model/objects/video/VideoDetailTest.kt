/*
 * Builds a VideoDetail from three assets and reads videoUrl. The largest asset is a jpeg, so the
 * chosen address, a.mp4 at size 5, shows that content type is filtered before size. The address
 * always comes out with https and embed-ssl, whether the asset starts with http or https.
 */
package uk.co.privazo.privazo.model.objects.video

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Test

/** The player streams the largest mp4 asset over https, whichever scheme the video host gives. */
class VideoDetailTest {

    /**
     * Only the first asset's address varies between calls. small.mp4 is smaller, and big.jpg is
     * larger but not video/mp4.
     */
    private fun url(asset: String) = Gson().fromJson(
        """{"assets": [{"url": "$asset", "fileSize": 5, "contentType": "video/mp4"},
                       {"url": "http://app.example/embed/small.mp4", "fileSize": 1, "contentType": "video/mp4"},
                       {"url": "http://app.example/embed/big.jpg", "fileSize": 9, "contentType": "image/jpeg"}]}""",
        VideoDetail::class.java
    ).videoUrl

    @Test
    fun theAddressKeepsOneSecureScheme() {
        assertEquals("https://app.example/embed-ssl/a.mp4", url("http://app.example/embed/a.mp4"))
        assertEquals("https://app.example/embed-ssl/a.mp4", url("https://app.example/embed/a.mp4"))
    }
}
