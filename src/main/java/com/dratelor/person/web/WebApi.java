/*
 * Holds one constant: a market-scheme URI for an app store details page.
 */
package com.dratelor.person.web;

public class WebApi {
    public static final String DOWNLOAD_CLOUDSEE_LIFE_URL = "market://details?id=com.jovetech.CloudSee.life";
}
