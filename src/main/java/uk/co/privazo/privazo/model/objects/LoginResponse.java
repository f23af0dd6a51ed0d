/*
 * Login result carrying a message, the user and a token. Message and token are initialised to
 * empty strings rather than null.
 */
package uk.co.privazo.privazo.model.objects;

public final class LoginResponse {

    private String message="";

    private User user;

    private String token="";

    public final String getMessage() {
        return message;
    }

    public final User getUser() {
        return user;
    }

    public final String getToken() {
        return token;
    }

}
