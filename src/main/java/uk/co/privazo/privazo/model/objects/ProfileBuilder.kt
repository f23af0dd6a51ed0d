/*
 * Gathers profile fields through a fluent Builder and turns them into a data class instance. Each
 * Builder method stores one value and returns the same Builder, so the calls chain. build passes
 * the Builder to the private constructor, which copies its ten values by position into the primary
 * constructor. Values that were never set stay null.
 */
package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

data class ProfileBuilder(
        private var email: String?,
        private var name: String?,
        private var university: String?,
        private var password: String?,
        private var year: String?,
        private var profileId: String?,
        private var position: String?,
        @SerializedName("user_type")
        private var user_type: String?,
        private var referral: String?,
        private var degree: String?) {

    /**
     * Argument order must match the primary constructor; all ten arguments are String?, so
     * swapping two would still compile but put the values into the wrong properties.
     */
    private constructor(builder: Builder) : this(
            builder.email,
            builder.name,
            builder.university,
            builder.password,
            builder.year,
            builder.profileId,
            builder.position,
            builder.user_type,
            builder.referral,
            builder.degree)

    /**
     * Values are copied when build runs, so setter calls made afterwards affect only later builds,
     * and one Builder can produce several equal objects.
     */
    class Builder {

        var email: String? = null
            private set
        var name: String? = null
            private set
        var university: String? = null
            private set
        var password: String? = null
            private set
        var year: String? = null
            private set
        var profileId: String? = null
            private set
        var position: String? = null
            private set
        @SerializedName("user_type")
        var user_type: String? = null
            private set
        var referral: String? = null
            private set
        var degree: String? = null
            private set

        fun email(email: String): Builder {
            this.email = email
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun university(university: String): Builder {
            this.university = university
            return this
        }

        fun year(year: String): Builder {
            this.year = year
            return this
        }

        fun password(password: String): Builder {
            this.password = password
            return this
        }

        fun profileId(profileId: String): Builder {
            this.profileId = profileId
            return this
        }

        fun position(position: String): Builder {
            this.position = position
            return this
        }

        // Takes a camelCase argument but fills the snake_case property, which carries the Gson
        // name user_type.
        fun user_type(userType: String): Builder {
            this.user_type = userType
            return this
        }

        fun referral(referral: String): Builder {
            this.referral = referral
            return this
        }

        fun degree(degree: String): Builder {
            this.degree = degree
            return this
        }

        // Nothing is checked here: an untouched Builder yields an object whose ten values are all
        // null.
        fun build(): ProfileBuilder {
            return ProfileBuilder(this)
        }
    }
}
