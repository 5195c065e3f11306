/*
 * Serves a ViewPager from an ordered fragment list: addFrag appends, while getCount and getItem
 * read it by index, so fragments should be added before the pager shows pages.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import java.util.ArrayList

class ViewPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var mFragmentList: ArrayList<Fragment>

    init {
        mFragmentList = ArrayList()
    }

    /**
     * position must be below getCount.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFrag(fragment: Fragment) {
        mFragmentList.add(fragment)
    }
}
