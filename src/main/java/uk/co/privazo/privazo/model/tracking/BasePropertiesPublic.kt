package uk.co.privazo.privazo.model.tracking

/**
 * The properties of a Drip event sent while browsing without an account.
 */
abstract class BasePropertiesPublic {
    abstract val action: String
}
