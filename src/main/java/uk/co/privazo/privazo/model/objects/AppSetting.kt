package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

class AppSetting {

    /**
     * Stays null when the key is absent from the settings JSON.
     */
    @SerializedName("minimumCycle")
    var minimumCycle: Int? = null
        private set

    @SerializedName("androidVersion")
    private val androidVersion: String = ""

    @SerializedName("androidAlphaVersion")
    private val androidAlphaVersion: String = ""

    @SerializedName("videoPoint")
    private var videoPoint: Int? = null

    @SerializedName("quizPoint")
    private var quizPoint: Int? = null

    @SerializedName("bonusPoint")
    private var bonusPoint: Int? = null

    @SerializedName("emails")
    private var emails: List<String>? = null

    @SerializedName("iosVersion")
    private var iosVersion: String? = null

    @SerializedName("iosAlphaVersion")
    private var iosAlphaVersion: String? = null

    /**
     * Compare the alpha version of the application with the live version from the server
     *
     * @return true, if the alpha version is older than the live version,
     * or if its major, minor and patch parts all equal those of the live version;
     * false if a version can't be parsed
     */
    val isUsingLiveVersion: Boolean
        get() {
            try {
                // A trailing dot adds no part, so "1.2." yields two parts. Fewer than three parts
                // makes an index below throw, which ends in false.
                val alphaVersions = this.androidAlphaVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val versions = this.androidVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Parts are compared as numbers, not text, so alpha "1.9.0" counts as older than
                // live "1.10.0".
                if (Integer.parseInt(alphaVersions[0]) < Integer.parseInt(versions[0]))
                    return true
                else if (Integer.parseInt(alphaVersions[1]) < Integer.parseInt(versions[1])
                        && Integer.parseInt(alphaVersions[0]) == Integer.parseInt(versions[0]))
                    return true
                else if (Integer.parseInt(alphaVersions[2]) < Integer.parseInt(versions[2])
                        && Integer.parseInt(alphaVersions[0]) == Integer.parseInt(versions[0])
                        && Integer.parseInt(alphaVersions[1]) == Integer.parseInt(versions[1]))
                    return true
                else return Integer.parseInt(alphaVersions[0]) == Integer.parseInt(versions[0])
                        && Integer.parseInt(alphaVersions[1]) == Integer.parseInt(versions[1])
                        && Integer.parseInt(alphaVersions[2]) == Integer.parseInt(versions[2])

            } catch (e: Exception) {
                // A non-numeric part or a missing part lands here.
                return false
            }

        }

    /**
     * Get the host api of the server
     *
     * @return the host api
     */
    val hostApi: String
        get() {
            if (isUsingLiveVersion) {
            }
            return "https://study-app.example/"
        }
}
