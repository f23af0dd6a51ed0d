/*
 * Callback-based material access for concepts: it fetches concept materials and an exam pack, and
 * reads or updates per-resource status, on top of the calls inherited from
 * IMaterialsRepositorySuspend.
 */
package uk.co.privazo.privazo.model.course;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Material;
import uk.co.privazo.privazo.model.objects.exampack.ExamPack;
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus;
import uk.co.privazo.privazo.model.objects.exampack.StatusUpdate;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * getRevision is in IMaterialsRepositorySuspend.
 */
public interface IMaterialsRepository extends IMaterialsRepositorySuspend {
    void getConceptMaterials(int conceptId, ApiCallback<List<Material>> callback);

    /**
     * An exam pack is addressed by both its concept id and its own id.
     */
    void getExamPack(int conceptId, int examPackId, ApiCallback<ExamPack> callback);

    /**
     * The callback is typed Void, so no response value reaches the caller; only completion is
     * signalled.
     */
    void updateResourceStatus(int resourceId, StatusUpdate status, ApiCallback<Void> callback);

    void getResourceStatus(int conceptId, ApiCallback<List<ResourceStatus>> callback);
}
