package uk.co.privazo.privazo.model

import uk.co.privazo.privazo.model.retrofit.ApiError

/**
 * The outcome of a data call: Success with its data or Failure with the error; a flow also emits
 * Loading before and may emit Finish after. Not sealed, since callers test only the cases they show.
 */
abstract class Result<out T> {
    class Success<out T>(val data: T) : Result<T>()

    class Failure<out T>(val apiError: ApiError) : Result<T>()

    object Loading : Result<Nothing>()

    object Finish : Result<Nothing>()
}
