package com.obretro.core.data;

public class AvInfo {

    /**
     * format_name : wav
     * format_long_name : WAV / WAVE (Waveform Audio)
     * start_time : 0.000000
     * duration : 5.020
     * size : 481802
     * bit_rate : 768034
     * probe_score : 99
     * tags : {"major_brand":"M4A ","minor_version":"0","compatible_brands":"M4A isomiso2","creation_time":"2015-12-24 04:36:36","iTunSMPB":" 00000000 00000210 000020C0 0000000009F2E326 00000000 00000000"}
     * nb_programs : 0
     * nb_streams : 1
     */

    public String format_name;
    public String format_long_name;
    public String start_time;
    /**
     * duration, start_time, size and bit_rate are kept as text (sample "5.020", "481802"), so
     * callers parse them before doing arithmetic.
     */
    public String duration;
    public String size;
    public String bit_rate;
    /**
     * probe_score, nb_programs and nb_streams are ints and stay 0 until set.
     */
    public int probe_score;
    public TagsBean tags;
    public int nb_programs;
    public int nb_streams;

    public static class TagsBean {
        /**
         * major_brand : M4A
         * minor_version : 0
         * compatible_brands : M4A isomiso2
         * creation_time : 2015-12-24 04:36:36
         * iTunSMPB :  00000000 00000210 000020C0 0000000009F2E326 00000000 00000000
         */

        public String major_brand;
        public String minor_version;
        public String compatible_brands;
        public String creation_time;
        public String iTunSMPB;
    }
}
