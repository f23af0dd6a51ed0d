/*
 * Gson-mapped tier whose price is the sum of its package prices; its IPackageTier getters turn
 * null fields into zero or empty values.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigDecimal

class Tier : Serializable, IPackageTier {
    @SerializedName("id")
    var id: Int? = null

    /**
     * The getter is renamed so it does not clash with getOrder(), which returns 0 for a null
     * order.
     */
    @SerializedName("order")
    @get:JvmName("getRawOrder")
    var order: Int? = null

    @SerializedName("name")
    private val name: String? = ""

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("TierPackagePrices")
    var tierPackagePrices: MutableList<TierPackagePrice>? = null

    var detail: TierDetail? = null

    override fun getTierId(): Int = id ?: 0

    override fun getName(): String = name ?: ""

    override fun getOrder(): Int = order ?: 0

    override fun getTierFeatures(): List<String> = detail?.featuresName ?: emptyList()

    /**
     * Sums with BigDecimal to avoid double rounding drift, so 9.99 and 5.01 give 15.0; a null list
     * gives 0.0.
     */
    override fun getPrice(): Double = tierPackagePrices
        ?.fold(BigDecimal.valueOf(0)) { sum, price -> sum.add(BigDecimal.valueOf(price.price)) }
        ?.toDouble() ?: 0.0

    override fun getDiscount(): Double = 0.0

}
