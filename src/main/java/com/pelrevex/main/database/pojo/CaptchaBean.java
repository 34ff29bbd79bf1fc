/*
 * A serializable record of a sent verification code: the phone number, the code, when it was sent
 * and a type string. All are stored as raw strings with no checks.
 */
package com.pelrevex.main.database.pojo;

import java.io.Serializable;

/**
 * 验证码记录
 */
public class CaptchaBean implements Serializable {
    private String phone;
    private String captcha;
    /**
     * Text, so any expiry comparison must parse it first.
     */
    private String send_time;
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
