/*
 * Holds the province, city and district lists for a three-level cascading picker and shows pickers
 * built with the pickerview builders. initCityData fills the lists on a new thread by reading
 * province.json from assets and parsing it with Gson into Province objects. showOptionsPick passes
 * those same lists to the picker, so a call made before loading finishes passes empty or partly
 * filled lists. The lists line up by index: options2Items[i] holds the city names of province i,
 * and options3Items[i][j] holds the districts of city j in that province.
 */
package com.dorrovio.tongchengweilaieche.view

import android.app.Activity
import android.content.Context

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.bean.Province

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object PickerView {
    var options1Items = ArrayList<String>()//省份
    val options2Items = ArrayList<List<String>>()//城市
    val options3Items = ArrayList<List<List<String>>>()//地区

    /**
     * 显示时间选择框
     */
    fun showTimePick(activity: Activity, onTimeSelectListener: OnTimeSelectListener) {
        val build = TimePickerBuilder(activity, onTimeSelectListener).build()
        build.show()
    }

    /**
     * 显示选择框
     */
    fun showOptionsPick(activity: Activity, onOptionsSelectListener: OnOptionsSelectListener,
                        selOptions1: Int, selOptions2: Int, selOptions3: Int) {
        val build = OptionsPickerBuilder(activity, onOptionsSelectListener).build<Any>()
        build.setPicker(options1Items, options2Items, options3Items)
        // Each index is a position in its list, province first, then city within it, then district
        // within that city.
        build.setSelectOptions(selOptions1, selOptions2, selOptions3)
        build.show()
    }

    /**
     * 读取assets目录下json文件的内容
     */
    private fun getJson(fileName: String, context: Context): String {
        val stringBuilder = StringBuilder()
        //获取assets资源管理器
        val assetManager = context.assets
        //通过管理器打开文件并读取
        try {
            val bf = BufferedReader(InputStreamReader(
                    assetManager.open(fileName)))
            // Lines are joined with no separator, which still works for JSON. On an IOException
            // the trace is printed and the text read so far is returned.
            bf.readLines().forEach { stringBuilder.append(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    /**
     * 初始化城市数据
     */
    fun initCityData() {
        // Loads only while any list is still empty, so calls after a completed load do nothing.
        if (options1Items.size == 0 || options2Items.size == 0 || options3Items.size == 0) {
            Thread {
                // App.getApplication() must be non-null here, or the background thread throws.
                val JsonData = getJson("province.json", App.getApplication()!!)//获取assets目录下的json文件数据
                val empList = object : TypeToken<List<Province>>() {}.type
                val jsonBean = Gson().fromJson<List<Province>>(JsonData, empList)
                jsonBean.forEach {
                    //添加省份
                    options1Items.add(it.name)
                    val cityList = ArrayList<String>()
                    val areaLists = ArrayList<List<String>>()
                    it.city.forEach {
                        //添加城市
                        cityList.add(it.name)
                        val cityAreaList = ArrayList<String>()
                        it.area.forEach {
                            //添加地区
                            cityAreaList.add(it)
                        }
                        //添加全部地区
                        areaLists.add(cityAreaList)
                    }
                    //添加全部城市
                    options2Items.add(cityList)
                    //添加全部地区
                    options3Items.add(areaLists)
                }
            }.start()
        }
    }
}
