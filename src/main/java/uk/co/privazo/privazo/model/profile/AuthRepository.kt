/*
 * Exposes four authentication calls (sign-up and sign-in, each for Google and Apple) that pass
 * their request straight to the matching ApiService method. Each call runs inside getResult within
 * flowEvent, so callers get a Flow of Result<LoginResponse> rather than a raw response.
 */
package uk.co.privazo.privazo.model.profile

import kotlinx.coroutines.flow.Flow
import org.slf4j.LoggerFactory
import uk.co.privazo.privazo.model.BaseDataSource
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.flowEvent
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.retrofit.ApiService

/**
 * Holds no state beyond the injected ApiService; getResult is inherited from BaseDataSource.
 */
class AuthRepository(
    private val apiService: ApiService
) : BaseDataSource() {
    fun signUpGoogle(
        request: SigUpRequest
    ):  Flow<Result<LoginResponse>> {
        return flowEvent {
            getResult {
                apiService.signUpGoogle(
                    request
                )
            }
        }
    }

    fun signUpApple(
        request: SigUpRequest
    ): Flow<Result<LoginResponse>> {
        val log: org.slf4j.Logger = LoggerFactory.getLogger(SigInRequest::class.java)
        // Only signUpApple logs its request, at debug level, as its toString output.
        log.debug(request.toString())
        return flowEvent {
            getResult {
                apiService.signUpApple(
                    request
                )
            }
        }
    }

    /**
     * Sign-in methods take a SigInRequest instead of a SigUpRequest but return the same Flow
     * shape.
     */
    fun signInGoogle(
        request: SigInRequest
    ): Flow<Result<LoginResponse>> {
        return flowEvent {
            getResult {
                apiService.signInGoogle(
                    request
                )
            }
        }
    }

    fun signInApple(
        request: SigInRequest
    ): Flow<Result<LoginResponse>> {
        return flowEvent {
            getResult {
                apiService.signInApple(
                    request
                )
            }
        }
    }
}
