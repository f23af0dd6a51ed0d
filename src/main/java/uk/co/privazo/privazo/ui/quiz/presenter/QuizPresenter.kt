/*
 * Turns the app's quiz API calls into suspending functions that return a Result. Each function
 * enqueues a request on the shared ApiClient service and suspends inside suspendCoroutine until
 * the ApiCallback resumes it with Result.Success or Result.Failure. Failures whose ApiError is
 * null become a fresh ApiError. Single-object calls treat a null body as a failure. List calls
 * keep only finished or passed results and treat a null body as an empty list. getLastQuizResult
 * chains two calls: it fetches recent results, then loads the quiz of the first one.
 */
package uk.co.privazo.privazo.ui.quiz.presenter

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.quiz.lastquiz.LastQuiz
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz
import uk.co.privazo.privazo.model.quiz.passresult.PassResult
import uk.co.privazo.privazo.model.quiz.passresult.QuizResult
import uk.co.privazo.privazo.model.quiz.statuslastquiz.StatusLastQuiz
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.retrofit.response.AnswerResponse

object QuizPresenter {
    /**
     * Suspends until the status request completes, so call it from a coroutine, not from code that
     * expects an immediate value.
     */
    suspend fun checkStatusLastQuiz(videoId: Int): Result<StatusLastQuiz> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.checkStatusLastQuiz(videoId)
                .enqueue(object : ApiCallback<StatusLastQuiz?>() {
                    // A successful HTTP exchange with no body still counts as a failure, so
                    // callers never get a Success holding null.
                    override fun success(response: StatusLastQuiz?) {
                        if (response != null) cont.resume(Result.Success(response)) else cont.resume(
                            Result.Failure(ApiError())
                        )
                    }

                    // Callers always get a non-null ApiError, even when the callback supplies
                    // none.
                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * The id passed here is forwarded to apiService.getQuiz unchanged; getLastQuizResult supplies
     * a result's id as this argument.
     */
    suspend fun getLastQuiz(attemptId: Int): Result<LastQuiz> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.getQuiz(attemptId)
                .enqueue(object : ApiCallback<LastQuiz?>() {
                    override fun success(response: LastQuiz?) {
                        if (response != null) cont.resume(Result.Success(response)) else cont.resume(
                            Result.Failure(ApiError())
                        )
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Returns only entries that are finished or passed. A null body or a null quizResults list
     * yields Success with an empty list rather than a Failure.
     */
    suspend fun getPassResult(page: Int, limit: Int, quizId: Int): Result<List<QuizResult>> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.getPassResultQuiz(page, limit, quizId)
                .enqueue(object : ApiCallback<PassResult?>() {
                    override fun success(response: PassResult?) {
                        val list: List<QuizResult> =
                            response?.quizResults?.filter { it.isFinished || it.isPassed }
                                ?: emptyList()
                        cont.resume(Result.Success(list))
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Runs two requests in sequence. A failure from the first is returned as is, and the second
     * runs only when at least one finished or passed result exists.
     */
    suspend fun getLastQuizResult(): Result<LastQuiz> {
        val response = getQuizResults()
        if (response is Result.Failure) {
            // The cast only changes the declared type parameter so the existing Failure can be
            // returned without building a new one.
            @Suppress("UNCHECKED_CAST")
            return response as Result<LastQuiz>
        }

        val results = (response as Result.Success<List<QuizResult>>).data
        // An empty filtered list has no id to load, so it becomes a Failure with a blank ApiError.
        if (results.isEmpty()) return Result.Failure(ApiError())
        // Relies on the server's ordering: the first kept entry of page 0 is taken as the latest.
        // For example, for results [unfinished A, passed B, finished C], this loads B's id.
        val lastQuizId = results.first().id
        return getLastQuiz(lastQuizId)
    }

    /**
     * Fetches page 0 with limit 5 for the quiz id currently held by QuizController. That quizInfo
     * must already be set before this call, and only those five entries are checked.
     */
    suspend fun getQuizResults(): Result<List<QuizResult>> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.getPassResultQuiz(0, 5, QuizController.instance().quizInfo.quizId)
                .enqueue(object : ApiCallback<PassResult?>() {
                    override fun success(response: PassResult?) {
                        val list: List<QuizResult> =
                            response?.quizResults?.filter { it.isFinished || it.isPassed }
                                ?: emptyList()
                        cont.resume(Result.Success(list))
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Success(true) means at least one of the first five results is finished or passed. For
     * example, five unfinished, unpassed results give Success(false), not a Failure.
     */
    suspend fun checkAvailablePassResult(quizId: Int): Result<Boolean> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.getPassResultQuiz(0, 5, quizId)
                .enqueue(object : ApiCallback<PassResult?>() {
                    override fun success(response: PassResult?) {
                        val list: List<QuizResult> =
                            response?.quizResults?.filter { it.isFinished || it.isPassed }
                                ?: emptyList()
                        cont.resume(Result.Success(list.isNotEmpty()))
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Any successful callback yields Success(true); the AnswerResponse body, null or not, is
     * ignored.
     */
    suspend fun setSkipQuestion(attemptId: Int, questionId: Int): Result<Boolean> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.skipQuestion(attemptId, questionId)
                .enqueue(object : ApiCallback<AnswerResponse>() {
                    override fun success(response: AnswerResponse?) {
                        cont.resume(Result.Success(true))
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Creates a quiz for a video. A null body becomes a Failure, just as in checkStatusLastQuiz.
     */
    suspend fun createNewQuiz(videoId: Int): Result<Quiz> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.createQuiz(videoId)
                .enqueue(object : ApiCallback<Quiz?>() {
                    override fun success(response: Quiz?) {
                        if (response != null) cont.resume(Result.Success(response)) else cont.resume(
                            Result.Failure(ApiError())
                        )
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }

    /**
     * Same flow as createNewQuiz, but the quiz is keyed by a concept id and sent to the placement
     * endpoint.
     */
    suspend fun createPlacementQuiz(conceptId: Int): Result<Quiz> {
        return suspendCoroutine { cont ->
            ApiClient.getInstance().apiService.createPlacementQuiz(conceptId)
                .enqueue(object : ApiCallback<Quiz?>() {
                    override fun success(response: Quiz?) {
                        if (response != null) cont.resume(Result.Success(response)) else cont.resume(
                            Result.Failure(ApiError())
                        )
                    }

                    override fun failure(apiError: ApiError?) {
                        cont.resume(Result.Failure(apiError ?: ApiError()))
                    }
                })
        }
    }
}
