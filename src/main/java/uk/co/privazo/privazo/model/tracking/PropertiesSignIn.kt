/*
 * Sign-in event: it adds no fields, only the action "Sign in".
 */
package uk.co.privazo.privazo.model.tracking

internal class PropertiesSignIn : BaseProperties() {

    override val action: String
        get() = DripEvent.SIGN_IN.nameEvent
}
