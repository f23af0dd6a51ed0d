package uk.co.privazo.privazo.model.course

import uk.co.privazo.privazo.model.objects.exampack.ExamPack

/**
 * The suspend member of IMaterialsRepository, in Kotlin since Kotlin 1.7 does not read a Java method
 * taking a Continuation as a suspend function.
 */
interface IMaterialsRepositorySuspend {
    /**
     * The concept's revision guide, or null when there is none or it cannot be had.
     */
    suspend fun getRevision(conceptId: Int, examPackId: Int): ExamPack?
}
