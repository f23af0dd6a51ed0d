package uk.co.privazo.privazo.model.profile;

/**
 * Almost all methods report through ApiCallback. Only the suspend getProfile overload, in
 * IProfileRepositorySuspend, does not.
 */
public interface IProfileRepository extends IProfileRepositorySuspend {

    public void signUp(uk.co.privazo.privazo.model.objects.ProfileBuilder builder, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.LoginResponse> callback);

    public void updateProfile(uk.co.privazo.privazo.model.objects.ProfileBuilder builder, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.Profile> callback);

    public void updateUser(uk.co.privazo.privazo.model.objects.UserBuilder builder, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.User> callback);

    public void uploadPhoto(java.io.File photo, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.Profile> callback);

    /**
     * Two login overloads exist: this one takes email and password, and the next takes only a
     * userId. Both begin with a String, so check the argument count when calling.
     */
    public void login(java.lang.String email, java.lang.String password, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.LoginResponse> callback);

    public void login(java.lang.String userId, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.LoginResponse> callback);

    /**
     * The callback carries Void, so only success or failure is reported.
     */
    public void checkPassword(java.lang.String email, java.lang.String password, uk.co.privazo.privazo.model.retrofit.ApiCallback<java.lang.Void> callback);

    /**
     * The same lookup also exists in suspend form in IProfileRepositorySuspend.
     */
    public void getProfile(java.lang.String userId, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.User> callback);

    public void signUpFacebook(uk.co.privazo.privazo.model.objects.ProfileBuilder builder, uk.co.privazo.privazo.model.retrofit.ApiCallback<uk.co.privazo.privazo.model.objects.LoginResponse> callback);

    /**
     * Takes no user identifier; the account to delete is not passed in.
     */
    public void deleteMyAccount(uk.co.privazo.privazo.model.retrofit.ApiCallback<java.lang.Void> callback);
}
