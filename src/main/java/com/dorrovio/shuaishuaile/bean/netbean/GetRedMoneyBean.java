/*
 * Declares an empty subclass of BaseRequest, adding no fields or methods.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

public class GetRedMoneyBean extends BaseRequest {
}
