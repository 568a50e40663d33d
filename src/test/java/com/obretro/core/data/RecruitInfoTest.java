/*
 * Checks how RecruitInfo turns its job flag into a list of job indices.
 */
package com.obretro.core.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RecruitInfoTest {

    @Test
    public void eachSetBitOfTheJobFlagIsOneJobIndex() {
        RecruitInfo info = new RecruitInfo();
        // 1 + 8 + 512 sets bits 0, 3 and 9, which come back as that list in ascending order.
        info.setReckind(1 + 8 + 512);
        assertEquals(Arrays.asList(0, 3, 9), info.getReckind());
    }

    @Test
    public void noJobChosenGivesNoJobs() {
        RecruitInfo info = new RecruitInfo();
        // -1 has every bit set, yet it gives an empty list, so it is treated as no choice rather
        // than as all jobs.
        info.setReckind(-1);
        assertEquals(Collections.emptyList(), info.getReckind());
    }
}
