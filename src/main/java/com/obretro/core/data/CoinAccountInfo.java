/*
 * Account summary: user id, nickname, logo and coin balance, held as plain private fields behind
 * getters and setters with no validation.
 */
package com.obretro.core.data;

public class CoinAccountInfo {


    /**
     * bobocoin : 177
     */

    private String huid;
    private String nickname;
    private String hlogo;
    /**
     * A double, so fractional balances survive; the sample shows a whole value, 177.
     */
    private double bobocoin;

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHlogo() {
        return hlogo;
    }

    public void setHlogo(String hlogo) {
        this.hlogo = hlogo;
    }

    public double getBobocoin() {
        return bobocoin;
    }

    public void setBobocoin(double bobocoin) {
        this.bobocoin = bobocoin;
    }
}
