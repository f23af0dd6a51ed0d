package uk.co.privazo.privazo.model

import com.google.gson.Gson

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Response

import uk.co.privazo.privazo.model.retrofit.ApiError

/**
 * Base of the repositories whose service calls are suspend functions answering a Response.
 */
abstract class BaseDataSource {

    /**
     * Runs the call and maps it as ApiCallback does: a 2xx body is Success; a non-2xx answer is a
     * Failure with the ApiError of its body (else its code and message); a 2xx answer without a
     * body is a Failure too; a call that cannot be made is the offline Failure (code 404).
     */
    protected suspend fun <T> getResult(call: suspend () -> Response<T>): Result<T> {
        val response = try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.Failure(ApiError(404, OFFLINE_MESSAGE))
        }
        val body = response.body()
        if (response.isSuccessful) {
            return if (body != null) Result.Success(body) else Result.Failure(ApiError(response.code(), response.message()))
        }
        val errorString = response.errorBody()?.string() ?: ""
        val apiError = try {
            Gson().fromJson(errorString, ApiError::class.java)
        } catch (e: Exception) {
            ApiError(response.code(), errorString)
        }
        return Result.Failure(apiError ?: ApiError(response.code(), response.message()))
    }

    private companion object {
        const val OFFLINE_MESSAGE =
            "The device cannot connect to the internet at the moment, offline mode is activated for viewing offline video"
    }
}

/** A flow that emits Loading, then the result of [block]. */
fun <T> flowEvent(block: suspend () -> Result<T>): Flow<Result<T>> = flow {
    emit(Result.Loading)
    emit(block())
}
