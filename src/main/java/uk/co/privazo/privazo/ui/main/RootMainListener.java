package uk.co.privazo.privazo.ui.main;

import uk.co.privazo.privazo.model.objects.Qualification;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.courses.Concept;
import uk.co.privazo.privazo.model.objects.courses.Course;

/**
 * Hooks the main screen offers its fragments: opening screens, toggling the bottom bar and popping
 * back. One popFragment overload pops back to the entry of that name.
 */
public interface RootMainListener {
    void onVisibilityBottom(boolean visible);

    void showBoardFragment(Qualification qualification);

    void showCoursesOfSubjectFragment(Subject subject);

    void showConceptDetailFragment(Concept concept);

    void showDetailCourseFragment(Subject subject, Course course);

    void showSubjectFragment(String qualification, String examBoardName);

    void showStartPlacementFragment(Concept concept);

    void popFragment();

    void popFragment(String tag);
}
