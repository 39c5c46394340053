package com.torroren.android.sdk.scan.session.recording

import android.content.Context
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy
import java.io.File

/**
 * The storage of the scans recorded in recording mode: a folder for each scan, where the core
 * writes its sequence pack, and beside them the files that list the recordings.
 */
open class RecordingUtility(private val context: Context) {
    enum class StorageState { OK, WRITE_ON_INTERNAL, WRITE_ON_STORAGE_FAIL, STORAGE_FULL }

    class StorageInfo(@JvmField var path: String, @JvmField var external: Boolean) {
        @JvmField var state = StorageState.OK
    }

    /** The recordings' folder, ending in a separator: on the external storage where there is one, else internal. */
    fun getStorageInfo(): StorageInfo {
        val external = context.getExternalFilesDir(RECORDINGS)
        val dir = external ?: File(context.filesDir, RECORDINGS)
        return StorageInfo(dir.path + File.separator, external != null).apply {
            if (!dir.isDirectory && !dir.mkdirs()) state = StorageState.WRITE_ON_STORAGE_FAIL
        }
    }

    fun deleteRecording(path: String) = File(path).deleteRecursively()

    fun countFiles(path: String) = File(path).list()?.size ?: 0

    fun writeFile(content: String?, name: String) = File(getStorageInfo().path, name).writeText(content.orEmpty())

    fun readFile(name: String): String? = File(getStorageInfo().path, name).takeIf { it.isFile }?.readText()

    /** Ends the core's recording into the current scan's folder. */
    fun finishRecording() = CoreLegacy.configureRecording(null, 0, null, false)

    private companion object {
        const val RECORDINGS = "recordings"
    }
}

object RecordingUtilityFactory {
    @JvmStatic fun create(context: Context) = RecordingUtility(context)
}
