/*
 * Read-only buyer record with getters only; cid and num are ints that read 0 when unset, while
 * unset texts read null.
 */
package com.obretro.core.data;

/**
 * A buyer of a crowdfunded course.
 */
public class CrowdFundingBuyInfo {

    private int cid;
    private String nickname;
    private String hlogo;
    private int num;
    private String consumerdate;

    public int getCid() {
        return cid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHlogo() {
        return hlogo;
    }

    public int getNum() {
        return num;
    }

    public String getConsumerdate() {
        return consumerdate;
    }
}
