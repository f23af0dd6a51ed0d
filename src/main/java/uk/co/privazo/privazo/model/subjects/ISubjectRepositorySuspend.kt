package uk.co.privazo.privazo.model.subjects

import uk.co.privazo.privazo.model.objects.Subject

/**
 * The suspend member of ISubjectRepository, in Kotlin since Kotlin 1.7 does not read a Java method
 * taking a Continuation as a suspend function.
 */
interface ISubjectRepositorySuspend {
    suspend fun getMySubjects(): List<Subject>
}
