/*
 * Course summary in public fields: id, title, author logo and name, classify held as text, info,
 * and a double price field named pirce.
 */
package com.obretro.core.data;

public class EduInfo {

    /**
     * eduid : 2
     * title : blue lace点蓝发
     * classify : 2
     * price : 5.0
     */

    public int eduid;
    public String title;
    public String hlogo;
    public String nickname;
    public String classify;
    public String info;
    public double pirce;
}
