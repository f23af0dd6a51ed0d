/*
 * Exposes where a tag starts and ends, both as percentages.
 */
package uk.co.privazo.privazo.model.objects.video;

public interface ITagActivity {
    double getTagStartPercent();
    double getTagEndPercent();
}
