/*
 * Subclasses add their own data field. success compares a status with "1" by calling
 * SUCCESS.equals, so a null status counts as a failure instead of throwing.
 */
package com.dorrovio.shuaishuaile.bean.netbean;

import java.io.Serializable;

/**
 * The envelope of every answer: status, info and err_code.
 */
public class BaseRequest implements Serializable {

    public static final String SUCCESS = "1";

    private String status;
    private String info;
    private String err_code;

    /**
     * Static, so it works on a status string alone. "1" succeeds; "0", "01" and null do not.
     */
    public static boolean success(String status) {
        return SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }
}
