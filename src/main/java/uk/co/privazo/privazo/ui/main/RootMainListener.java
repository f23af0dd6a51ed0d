package uk.co.privazo.privazo.ui.main;

import uk.co.privazo.privazo.model.objects.Qualification;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.courses.Concept;
import uk.co.privazo.privazo.model.objects.courses.Course;

/**
 * Hooks the main screen offers its fragments: opening screens, toggling the bottom bar and popping
 * back. One popFragment overload also carries a message.
 */
public interface RootMainListener {
    void onVisibilityBottom(boolean isvisible);

    void showBoardFragment(Qualification qualification);

    void showCoursesOfSubjectFragment(Subject subject);

    void showConceptDetailFragment(Concept concept);

    void showDetailCourseFragment(Subject subject, Course course);

    void showSubjectFragment(String boardId, String placeName);

    void showStartPlacementFragment(Concept concept);

    void popFragment();

    void popFragment(String msg);
}
