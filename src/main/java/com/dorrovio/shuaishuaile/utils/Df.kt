package com.dorrovio.shuaishuaile.utils

import android.support.v4.content.FileProvider

/**
 *  自定义 FileProvider
 */
class Df : FileProvider() {
}
