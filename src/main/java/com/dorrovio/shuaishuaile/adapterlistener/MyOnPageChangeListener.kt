package com.dorrovio.shuaishuaile.adapterlistener

import android.support.v4.view.ViewPager

/**
 * Empty bodies for all three callbacks, so subclasses override only what they need.
 */
open class MyOnPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

}
