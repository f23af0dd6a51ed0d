/*
 * Four download calls cover concept or course material and notes. Each passes the raw OkHttp
 * ResponseBody to the callback, so callers read the file bytes themselves.
 */
package uk.co.privazo.privazo.model.course;

import okhttp3.ResponseBody;

import uk.co.privazo.privazo.model.retrofit.ApiCallback;

public interface IPdfDownloadRepository  {
    void downLoadConceptMaterial(int conceptId, ApiCallback<ResponseBody> callback);
    void downLoadConceptNote(int conceptId, ApiCallback<ResponseBody> callback);
    void downLoadCourseMaterial(int courseId, ApiCallback<ResponseBody> callback);
    void downLoadCourseNote(int courseId, ApiCallback<ResponseBody> callback);
}
