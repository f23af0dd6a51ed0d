package uk.co.privazo.privazo.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.HostInterceptor

/**
 * Image URLs on the backend, image loading, and the files of a new avatar. Every URL is loaded
 * through HostInterceptor.redirect, so images follow the stand-in server setting.
 */
object ResourceUtil {

    /**
     * The URL of a file the backend keeps in a folder, e.g. hostApi + "subject-badges/x.png". A name
     * that is already a URL is returned as it is.
     */
    fun getImageUrl(folder: String, name: String): String {
        if (name.startsWith("http://") || name.startsWith("https://")) return name
        return ApiClient.getInstance().hostApi + (if (folder.isEmpty()) "" else "$folder/") + name
    }

    /**
     * Shows a badge; an empty URL leaves the view empty.
     */
    fun showImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(if (url.isBlank()) null else HostInterceptor.redirect(url)).into(imageView)
    }

    /**
     * Shows the image at url, with the progress bar visible until it has loaded or failed.
     */
    fun loadImage(url: String, imageView: ImageView, progress: ProgressBar?) {
        progress?.visibility = View.VISIBLE
        Glide.with(imageView).load(HostInterceptor.redirect(url)).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                progress?.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progress?.visibility = View.GONE
                return false
            }
        }).into(imageView)
    }

    /**
     * The file a camera app writes a new avatar photo to, in the app's pictures folder; null when
     * there is no external storage.
     */
    fun getPhotoFileUri(context: Context): File? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, "badge.jpg")
    }

    /**
     * Writes the bitmap as a JPEG file of that name in the cache folder, for upload; null when it
     * cannot be written.
     */
    fun getFileImage(context: Context, bitmap: Bitmap, name: String): File? {
        val file = File(context.cacheDir, name)
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        } catch (e: IOException) {
            null
        }
    }
}
