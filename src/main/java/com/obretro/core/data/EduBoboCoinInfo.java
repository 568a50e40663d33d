package com.obretro.core.data;

/**
 * A package of coins on offer.
 */
public class EduBoboCoinInfo {

    private String cointype;
    /** Text, as the screens show it and hand it on (e.g. "6.00"). */
    private String price;
    private String text;

    public String getCointype() {
        return cointype;
    }

    public String getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }
}
