package uk.co.privazo.privazo.model.objects

import android.text.TextUtils

import java.io.Serializable

class Qualification : ISearch, Serializable {

    var qualification: String? = ""

    var subjects: List<Subject> = ArrayList()

    /**
     * Sorting first gives the groups in alphabetical subject order, since groupBy keeps first-seen
     * key order. A null subject sorts first.
     */
    val groupSubjects: Map<String?, List<Subject>>
        get() = subjects
                .sortedBy { it.subject }
                .groupBy { it.subject }


    /**
     * Convert the Str A-level to the correct orders
     *
     * @return the correct order of Qualification for show in list
     */
    val targetPosition: Int
        get() = if (TextUtils.equals("A-level", qualification))
            /**
             * Any other value, including null or a different spelling, gets 1.
             */
            0
        else
            1

    override fun getTitle(): String = qualification ?: ""

    /**
     * Get all the exam boards title inside the group
     * (Some of them my have same name)
     *
     * @return the name of all exam board
     */
    // Make sure all the title are not null
    // And Remove all the title are duplicated
    // Finally, return the result
    val examBoardsTitleGroup: List<String>
        get() = subjects
                .groupBy { it.examboard }
                .keys
                .toList()
                .filterNotNull()

    /**
     * Filter by the subject name
     * (Because some subjects may be duplicated)
     *
     * @param name The name of the subject
     * @return The list of the subject with same name
     */
    fun getSubjectsByName(name: String?): List<Subject> {
        // Returns an empty list when nothing matches. A null name matches subjects whose name is
        // null.
        var subjectList: MutableList<Subject> = ArrayList()
        subjects.forEach {
            if (it.subject == name)
                subjectList.add(it)
        }
        return subjectList
    }

    /**
     * Return the list of the subject object,
     * keeping only the first subject for each subject name
     *
     * @return list of subject
     */
    val subjectsWithoutSameName: List<Subject>
        get() {
            val titles = HashSet<String?>()
            val result = ArrayList<Subject>()
            for (subject in subjects)
                // HashSet.add returns false for a name already seen, so later duplicates are
                // dropped and first-seen order is kept.
                if (titles.add(subject.subject))
                    result.add(subject)

            return result
        }

}
