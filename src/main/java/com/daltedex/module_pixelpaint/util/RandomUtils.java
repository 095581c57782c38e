package com.daltedex.module_pixelpaint.util;

import java.util.Random;

public class RandomUtils {

    private static final Random sRandom = new Random();

    /** A random int from min (inclusive) to max (exclusive). */
    public static int getInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + sRandom.nextInt(max - min);
    }
}
