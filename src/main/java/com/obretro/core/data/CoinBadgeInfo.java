/*
 * Pairs a badge count with the holder's coin account details. Both the outer object and the nested
 * bean are Serializable, so the pair can be serialized as one object.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class CoinBadgeInfo implements Serializable {

    /**
     * badge : 0
     * bobocoininfo : {"huid":"...","nickname":"...","hlogo":"","bobocoin":0}
     */

    private int                 badge;
    /**
     * The nested bean repeats CoinAccountInfo field for field but is a separate type, so values
     * must be copied across by hand where both are used.
     */
    private BobocoininfoBean bobocoininfo;

    /**
     * An int, 0 in the sample; no range is enforced here.
     */
    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public BobocoininfoBean getBobocoininfo() {
        return bobocoininfo;
    }

    public void setBobocoininfo(BobocoininfoBean bobocoininfo) {
        this.bobocoininfo = bobocoininfo;
    }

    public static class BobocoininfoBean implements Serializable {
        /**
         * hlogo :
         * bobocoin : 0
         */

        private String huid;
        private String nickname;
        private String hlogo;
        /**
         * A double balance, 0 in the sample, matching the type used in CoinAccountInfo.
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
}
