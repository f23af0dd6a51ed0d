/*
 * Creates a named folder at the root of shared external storage when a helper is built, and offers
 * static checks for single files. initDirectory swaps a blank name for a fixed default and
 * constructs the helper. Its init block then runs createFolderDirectories, which calls mkdir only
 * when storage is mounted and no directory of that name exists yet.
 */
package uk.co.privazo.privazo.model.download

import android.content.Context
import android.content.ContextWrapper
import android.os.Environment

import java.io.File

class DirectoryHelper(
    context: Context,
    rootDirectory: String
) : ContextWrapper(context) {

    private fun isExternalStorageAvailable(): Boolean {
        val extStorageState = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == extStorageState
    }

    private fun createFolderDirectories(folderName: String) {
        // mkdir makes only one level, so a name whose parent folders are missing produces no
        // folder, and its result is not checked.
        if (isExternalStorageAvailable() && !isDirectoryExists(folderName)) {
            val storageRoot = Environment.getExternalStorageDirectory()
            val rootFolder = File(storageRoot, folderName)
            rootFolder.mkdir()
        }
    }

    private fun isDirectoryExists(folderName: String): Boolean {
        val path = "${Environment.getExternalStorageDirectory()}/$folderName"
        val file = File(path)
        return file.isDirectory && file.exists()
    }

    companion object {
        fun initDirectory(context: Context, rootDirectory: String): DirectoryHelper {
            // Empty or whitespace-only names fall back to "PrivaZo".
            return if (rootDirectory.isBlank()) {
                DirectoryHelper(context, "PrivaZo")
            } else {
                DirectoryHelper(context, rootDirectory)
            }
        }

        fun isFileExist(filePath: String): Boolean {
            val file = File(filePath)
            // A directory at filePath gives false, because isFile is checked.
            return file.isFile && file.exists()
        }

        fun deleteFile(filePath: String): Boolean {
            val file = File(filePath)
            // Directories and missing paths return false without any delete attempt; otherwise the
            // result is that of File.delete.
            return if (file.isFile && file.exists()) {
                file.delete()
            } else {
                false
            }
        }
    }

    init {
        // Runs on every construction, so each initDirectory call repeats the storage check and
        // possible mkdir.
        createFolderDirectories(rootDirectory)
    }
}
