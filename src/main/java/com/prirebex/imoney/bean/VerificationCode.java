/*
 * Holds a numeric verification code and an expiry flag, with value equality over both; fromJson
 * reads only the code.
 */
package com.prirebex.imoney.bean;

import org.json.JSONObject;

public class VerificationCode extends BaseEntity {

    private int code;//验证码
    /**
     * Starts false and changes only through the two-argument constructor or setIsExpire, never
     * through fromJson.
     */
    private boolean isExpire = false;//验证码是否过期

    public VerificationCode() {
    }

    public VerificationCode(int code, boolean isExpire) {
        this.code = code;
        this.isExpire = isExpire;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VerificationCode code1 = (VerificationCode) o;

        if (code != code1.code) return false;
        return isExpire == code1.isExpire;

    }

    @Override
    public int hashCode() {
        // For example code 1234 with isExpire true gives 1234 * 31 + 1 = 38255.
        int result = code;
        result = 31 * result + (isExpire ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VerificationCode{" +
                "code=" + code +
                ", isExpire=" + isExpire +
                '}';
    }

    @Override
    public VerificationCode fromJson(JSONObject jObject) {
        if (jObject == null)
            return null;
        else {
            VerificationCode cod = new VerificationCode();
            // optInt returns 0 when "data" is missing or cannot be read as a number, so such a
            // reply gives code 0 with isExpire false.
            cod.setCode(jObject.optInt("data"));
            return cod;
        }
    }
}
