/*
 * Downloads PDF bytes by id for a course or concept note or material and publishes them through
 * mCoursePdfData, and times how long a page overlay stays visible. The four download methods
 * differ only in which repository call they make. Each callback reads the whole response body into
 * a byte array and posts it, or posts null when the response is null. postVisibleTimeOutViewStatus
 * posts true and restarts a two-second timer whose finish posts false, so repeated calls keep the
 * overlay shown until two seconds after the last one.
 */
package uk.co.privazo.privazo.ui.course.detail;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import java.io.IOException;

import okhttp3.ResponseBody;

import uk.co.privazo.privazo.model.course.CourseRepository;
import uk.co.privazo.privazo.model.course.IPdfDownloadRepository;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel;

public final class PdfViewModel extends BaseViewModel {
    /**
     * All four downloads post here, so observers get whichever response arrives last, with nothing
     * to say which kind or id it came from.
     */
    private final MutableLiveData<byte[]> mCoursePdfData;
    private final IPdfDownloadRepository mIPdfDownloadRepository;
    private final MutableLiveData<PdfViewStatus> mPdfViewStatusLiveData;
    private final MutableLiveData<Boolean> mVisiblePageViewLiveData;
    /**
     * A single timer is kept in a final field and restarted rather than recreated.
     */
    private final CountDownTimer mCountDownTimer;

    public final MutableLiveData<byte[]> getMCoursePdfData() {
        return this.mCoursePdfData;
    }

    public final MutableLiveData<PdfViewStatus> getMPdfViewStatusLiveData() {
        return this.mPdfViewStatusLiveData;
    }

    public final MutableLiveData<Boolean> getMVisiblePageViewLiveData() {
        return this.mVisiblePageViewLiveData;
    }

    public final void postVisibleTimeOutViewStatus() {
        try {
            // Cancel comes before start so a running countdown begins again from two seconds; any
            // exception from either call is swallowed and true is still posted.
            this.mCountDownTimer.cancel();
            this.mCountDownTimer.start();
        } catch (Exception e) {
        }
        this.mVisiblePageViewLiveData.postValue(true);
    }

    /**
     * Returns at once; the result arrives later through mCoursePdfData from the success callback.
     */
    public final void getCourseNote(int id) {
        this.mIPdfDownloadRepository.downLoadCourseNote(id,
                new ApiCallback<ResponseBody>() {
                    public void success(ResponseBody response) {
                        byte[] pdfData = null;
                        if (response != null) {
                            try {
                                // bytes() reads the whole body into memory at once; an IOException
                                // is rethrown unchecked because success cannot declare it.
                                pdfData = response.bytes();
                            } catch (IOException e) {
                                throw PdfViewModel.<RuntimeException>sneakyThrow(e);
                            }
                        }

                        // postValue rather than setValue lets this callback run off the main
                        // thread.
                        PdfViewModel.this.mCoursePdfData.postValue(pdfData);
                    }
                });
    }

    public final void getCourseMaterial(int id) {
        this.mIPdfDownloadRepository.downLoadCourseMaterial(id,
                new ApiCallback<ResponseBody>() {
                    public void success(ResponseBody response) {
                        byte[] pdfData = null;
                        if (response != null) {
                            try {
                                pdfData = response.bytes();
                            } catch (IOException e) {
                                throw PdfViewModel.<RuntimeException>sneakyThrow(e);
                            }
                        }

                        PdfViewModel.this.mCoursePdfData.postValue(pdfData);
                    }
                });
    }

    public final void getConceptNote(int id) {
        this.mIPdfDownloadRepository.downLoadConceptNote(id, new ApiCallback<ResponseBody>() {
            public void success(ResponseBody response) {
                byte[] pdfData = null;
                if (response != null) {
                    try {
                        pdfData = response.bytes();
                    } catch (IOException e) {
                        throw PdfViewModel.<RuntimeException>sneakyThrow(e);
                    }
                }

                PdfViewModel.this.mCoursePdfData.postValue(pdfData);
            }
        });
    }

    public final void getConceptMaterial(int id) {
        this.mIPdfDownloadRepository.downLoadConceptMaterial(id, new ApiCallback<ResponseBody>() {
            public void success(ResponseBody response) {
                byte[] pdfData = null;
                if (response != null) {
                    try {
                        pdfData = response.bytes();
                    } catch (IOException e) {
                        throw PdfViewModel.<RuntimeException>sneakyThrow(e);
                    }
                }

                PdfViewModel.this.mCoursePdfData.postValue(pdfData);
            }
        });
    }

    // Rethrows a checked exception from a callback that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception is thrown as it is;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public PdfViewModel() {
        this.mCoursePdfData = new MutableLiveData();
        this.mIPdfDownloadRepository = new CourseRepository();
        this.mPdfViewStatusLiveData = new MutableLiveData();
        this.mVisiblePageViewLiveData = new MutableLiveData();
        // The interval equals the total, so onTick does no work and only onFinish matters, two
        // seconds after start.
        this.mCountDownTimer = new CountDownTimer(2000L, 2000L) {
            public void onFinish() {
                PdfViewModel.this.getMVisiblePageViewLiveData().postValue(false);
            }

            public void onTick(long millisUntilFinished) {
            }
        };
    }
}
