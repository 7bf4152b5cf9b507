/*
 * Single-method contract for ad helpers; AdvertisePlay implements create() to set up its
 * interstitial.
 */
package com.app.volumeunlock.helpers;

public interface Advertise {
    void create();
}
