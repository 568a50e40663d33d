package com.obretro.core.data;

/**
 * A spending of coins: on what course, by whom, how much and when.
 */
public class ConsumedCoinInfo {

    private int cid;
    private String consumerdate;
    private int consumertype;
    private double price;
    private String nickname;
    private String edutitle;

    public int getCid() {
        return cid;
    }

    public String getConsumerdate() {
        return consumerdate;
    }

    public int getConsumertype() {
        return consumertype;
    }

    public double getPrice() {
        return price;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEdutitle() {
        return edutitle;
    }
}
