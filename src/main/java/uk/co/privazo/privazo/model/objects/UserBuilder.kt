/*
 * Holds email, name and password, assembled through the nested Builder. Each chained setter stores
 * one value and returns the same builder, and build passes all three to the private constructor,
 * leaving any unset value null.
 */
package uk.co.privazo.privazo.model.objects

data class UserBuilder(
    private var email: String?,
    private var name: String?,
    private var password: String?) {

    private constructor(builder: Builder) : this(builder.email, builder.name, builder.password)

    class Builder {

        //--- Fields ---
        var name: String? = null
            private set
        var email: String? = null
            private set
        var password: String? = null
            private set

        //--- Methods ---
        fun email(email: String) = apply { this.email = email }

        fun name(name: String) = apply { this.name = name }

        fun password(password: String) = apply { this.password = password }

        fun build() = UserBuilder(this)
    }
}
