/*
 * Feeds a pager with GoodsListFragment pages, passing each entry and its position through fragment
 * arguments under ConsKey.GOODS_INFO and ConsKey.INDEX.
 */
package com.dorrovio.shuaishuaile.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.fragment.GoodsListFragment

/**
 * One GoodsListFragment page per entry. The list is kept by reference, so getCount follows later
 * changes to it.
 */
class GoodsListAdapter(fm: FragmentManager?, goodsInfo: ArrayList<GoodsInfoBean.DataBean>) :
        FragmentStatePagerAdapter(fm) {
    private val goodsInfos: ArrayList<GoodsInfoBean.DataBean> = goodsInfo

    /**
     * Each call builds a new fragment. The pager can destroy and recreate pages, so a page's data
     * travels in its arguments bundle rather than in fields.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = GoodsListFragment()
        val bundle = Bundle()
        bundle.putSerializable(ConsKey.GOODS_INFO, goodsInfos[position])
        bundle.putInt(ConsKey.INDEX, position)
        fragment.setArguments(bundle)
        return fragment
    }

    override fun getCount(): Int {
        return goodsInfos.size
    }

    /**
     * Builds a GoodsListFragment that no FragmentManager holds and calls setLayout and then
     * initView2 on it for the entry at position. An out-of-range position throws
     * IndexOutOfBoundsException.
     */
    fun test(position: Int) {
        val fragment = GoodsListFragment()
        fragment.setLayout()
        fragment.initView2(position, goodsInfos.get(position))
    }

}
