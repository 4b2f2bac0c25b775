/*
 * Gives the external storage root as the app's base directory for files.
 */
package com.dorrovio.shuaishuaile.utils

import android.os.Environment
import java.io.File

object FileUtils {

    fun getBaseDir(): File {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        return externalStorageDirectory
    }
}
