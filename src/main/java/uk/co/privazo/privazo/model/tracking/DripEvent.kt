/*
 * Maps each tracked event to the name sent as its action; the Properties classes return nameEvent
 * from their action getter.
 */
package uk.co.privazo.privazo.model.tracking

/**
 * The events the app reports, by the name the tracking services get.
 */
enum class DripEvent(val nameEvent: String) {
    MOTIVATION("Motivation"),
    SIGNUP_PARENT("Sign up parent"),
    SIGNUP_STUDENT("Sign up student"),
    SIGNUP_TEACHER("Sign up teacher"),
    SIGN_IN("Sign in"),
    GDPR("GDPR consent"),
    UPDATE_USER_INFORMATION("Update user information"),
    DELETE_ACCOUNT("Delete account"),
    /**
     * These two are the actions of the events built on BasePropertiesPublic, sent while browsing
     * without an account.
     */
    SEARCH_QUALIFICATION("Search qualification"),
    SEARCH_EXAM_BOARD("Search exam board"),
    VIEW_COURSE("View course"),
    START_QUIZ("Start quiz"),
    CONTINUE_QUIZ("Continue quiz"),
    ANSWER_QUESTION("Answer question"),
    WATCH_VIDEO("Watch video"),
    CHECKOUT("Checkout"),
    START_PURCHASE_COURSE("Start purchase course"),
    PURCHASE_COURSE("Purchase course")
}
