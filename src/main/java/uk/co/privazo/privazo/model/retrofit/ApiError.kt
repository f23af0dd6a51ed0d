/*
 * Error code and message that ApiCallback passes to failure.
 */
package uk.co.privazo.privazo.model.retrofit

data class ApiError(val code: Int = 0, val message: String = "", private val description: String = "", private val success: Boolean = false)
