/*
 * Teacher ranking entry in which fans, reward and likes are kept as strings, reward with two
 * decimals in the sample, while aostatus is an int.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class EduTopTeacher implements Serializable {
    /**
     * fans :0
     * reward : 0.00
     * likes : 0
     * aostatus : 0
     */
    public String hlogo;
    public String huid;
    public String nickname;
    public String fans;
    public String reward;
    public String likes;
    public int aostatus;
}
