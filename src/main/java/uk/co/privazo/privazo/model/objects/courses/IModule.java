/*
 * Empty marker type implemented by Module, IntroVideo and NoteSummary.
 */
package uk.co.privazo.privazo.model.objects.courses;

public interface IModule {
}
