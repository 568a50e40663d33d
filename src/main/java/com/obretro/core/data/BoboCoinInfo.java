/*
 * Holds a coin balance, an integral count and its text description, filled through setters and
 * read back through getters with no checks or conversion.
 */
package com.obretro.core.data;

public class BoboCoinInfo {
    /**
     * Kept as an int, unlike the double balance in the account records.
     */
    private int bobocoin;

    private String integraldesc;

    private int integral;

    public void setBobocoin(int bobocoin) {
        this.bobocoin = bobocoin;
    }

    public void setIntegraldesc(String integraldesc) {
        this.integraldesc = integraldesc;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getBobocoin() {
        return this.bobocoin;
    }

    public String getIntegraldesc() {
        return this.integraldesc;
    }

    public int getIntegral() {
        return this.integral;
    }
}
