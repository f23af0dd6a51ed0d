/*
 * Declares the account operations: sign-up by form or Facebook, login by credentials or user id,
 * profile and user updates, photo upload, password check, profile lookup and account deletion.
 */
package uk.co.privazo.privazo.model.profile;

import java.io.File;

import uk.co.privazo.privazo.model.objects.LoginResponse;
import uk.co.privazo.privazo.model.objects.Profile;
import uk.co.privazo.privazo.model.objects.ProfileBuilder;
import uk.co.privazo.privazo.model.objects.User;
import uk.co.privazo.privazo.model.objects.UserBuilder;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Almost all methods report through ApiCallback. Only the suspend getProfile overload, in
 * IProfileRepositorySuspend, does not.
 */
public interface IProfileRepository extends IProfileRepositorySuspend {

    /**
     * Answers with a LoginResponse, the same type as both login overloads and the Facebook
     * sign-up.
     */
    void signUp(ProfileBuilder builder, ApiCallback<LoginResponse> callback);

    void updateProfile(ProfileBuilder builder, ApiCallback<Profile> callback);

    void updateUser(UserBuilder builder, ApiCallback<User> callback);

    /**
     * Sends a photo file and answers with the updated Profile.
     */
    void uploadPhoto(File photo, ApiCallback<Profile> callback);

    void login(String email, String password, ApiCallback<LoginResponse> callback);

    /**
     * Logs in from a user id alone, with no password, unlike the overload above.
     */
    void login(String userId, ApiCallback<LoginResponse> callback);

    /**
     * Answers with Void, so the caller learns only whether the call succeeded or failed.
     */
    void checkPassword(String email, String password, ApiCallback<Void> callback);

    /**
     * The same lookup also exists in suspend form in IProfileRepositorySuspend.
     */
    void getProfile(String userId, ApiCallback<User> callback);

    void signUpFacebook(ProfileBuilder builder, ApiCallback<LoginResponse> callback);

    /**
     * Takes no user id, so the account it acts on is not chosen through this method.
     */
    void deleteMyAccount(ApiCallback<Void> callback);
}
