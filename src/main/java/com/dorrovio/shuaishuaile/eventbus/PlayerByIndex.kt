package com.dorrovio.shuaishuaile.eventbus

/**
 * 播放指定位置的视频
 */
class PlayerByIndex(index: Int){
    /**
     * Page index whose video should play; the other pages stop theirs.
     */
    var index: Int = 0
    init {
        this.index = index
    }
}
