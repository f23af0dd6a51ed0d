package uk.co.privazo.privazo.model.retrofit;

/**
 * The two hooks of ApiCallback, declared in Java so that Kotlin callbacks may override them with a
 * nullable or a non-null parameter, and call failure(null), as the app's callbacks do.
 */
public abstract class BaseApiCallback<T> {

    public void success(T object) {
    }

    public void failure(ApiError error) {
    }
}
