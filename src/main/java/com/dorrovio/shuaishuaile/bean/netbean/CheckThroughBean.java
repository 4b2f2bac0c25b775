/*
 * Adds no data, so only the inherited status, info and err_code are available.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class CheckThroughBean extends BaseRequest {
}
