/*
 * Serializable Gson record describing a subject block by subject name, exam board, qualification
 * and badge. The badge getter turns the stored badge value into an image URL through ResourceUtil.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import uk.co.privazo.privazo.ui.common.ResourceUtil;

public final class SubjectBlock implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("subject")
    private final String subject;
    @SerializedName("examboard")
    private final String examboard;
    @SerializedName("badge")
    private final String badge;
    @SerializedName("qualification")
    private final String qualification;

    /**
     * Seeds the final strings with empty values; Gson replaces them when a key is present, and
     * sets null when the key holds JSON null.
     */
    public SubjectBlock() {
        subject = "";
        examboard = "";
        badge = "";
        qualification = "";
    }

    public final String getSubject() {
        return subject;
    }

    public final String getExamboard() {
        return examboard;
    }

    public final String getBadge() {
        // Substitutes an empty string for a null badge before building the URL under the
        // subject-badges path.
        return ResourceUtil.INSTANCE.getImageUrl("subject-badges", this.badge != null? this.badge : "");
    }

    public final String getQualification() {
        return qualification;
    }
}
