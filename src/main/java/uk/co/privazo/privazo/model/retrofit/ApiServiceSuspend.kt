package uk.co.privazo.privazo.model.retrofit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.payment.PaymentKey
import uk.co.privazo.privazo.model.objects.payment.PaymentResult
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.profile.SigInRequest
import uk.co.privazo.privazo.model.profile.SigUpRequest

/**
 * The suspend calls of ApiService (see there), declared in Kotlin because Kotlin 1.7 reads a Java
 * method taking a Continuation as a plain method. Retrofit serves them through ApiService.
 */
interface ApiServiceSuspend {

    @POST("api/auth/signup/google")
    suspend fun signUpGoogle(@Body request: SigUpRequest): Response<LoginResponse>

    @POST("api/auth/signup/apple")
    suspend fun signUpApple(@Body request: SigUpRequest): Response<LoginResponse>

    @POST("api/auth/login/google")
    suspend fun signInGoogle(@Body request: SigInRequest): Response<LoginResponse>

    @POST("api/auth/login/apple")
    suspend fun signInApple(@Body request: SigInRequest): Response<LoginResponse>

    @POST("api/me/subscriptions/confirm")
    suspend fun confirmationSubscription(@Body request: PaymentRequest): Response<PaymentResult>

    @POST("api/me/subscriptions/downgrade")
    suspend fun downgradeSubscription(@Body request: PaymentRequest): Response<PaymentResult>

    /** A bare JSON boolean: whether the user is a payment customer. */
    @GET("api/me/customer")
    suspend fun checkCustomer(): Response<Boolean>

    @FormUrlEncoded
    @POST("api/me/customer")
    suspend fun setupCustomer(@Field("paymentMethod") paymentMethod: String): Response<Any>

    @POST("api/me/setup-intent")
    suspend fun setUpIntent(): Response<PaymentKey>

    @PUT("api/me/card")
    suspend fun updateCardPayment(): Response<Any>
}
