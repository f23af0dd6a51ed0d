/*
 * Gson-mapped resource; getStatus returns the status of the entry matching both this id and
 * userId, or an empty string.
 */
package uk.co.privazo.privazo.model.objects.exampack

import com.google.gson.annotations.SerializedName

class ResourceStatus {

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("UserResources")
    private val userResources: List<Status>? = null

    fun getStatus(userId: Int) = userResources?.firstOrNull { it.resourceId == id && it.userId == userId }?.status ?: ""
}
