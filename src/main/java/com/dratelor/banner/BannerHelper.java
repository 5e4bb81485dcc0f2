/*
 * Picks one of a fixed set of test banner links at random; each call draws independently, so the
 * same link can repeat.
 */
package com.dratelor.banner;

import java.util.Random;

/**
 * 测试用的广告链接
 */
public class BannerHelper {
    private static final String[] TEST_LINKS = {
            "https://www.example.com/banner/1",
            "https://www.example.com/banner/2"};

    public static String getRandomTestLink() {
        return TEST_LINKS[new Random().nextInt(TEST_LINKS.length)];
    }
}
