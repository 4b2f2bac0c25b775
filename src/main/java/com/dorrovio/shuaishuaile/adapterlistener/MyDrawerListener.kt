/*
 * Gives empty onDrawerSlide and onDrawerStateChanged bodies, so subclasses only implement the
 * drawer open and close callbacks.
 */
package com.dorrovio.shuaishuaile.adapterlistener

import android.support.v4.widget.DrawerLayout
import android.view.View

abstract class MyDrawerListener : DrawerLayout.DrawerListener {

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerStateChanged(newState: Int) {

    }

}
