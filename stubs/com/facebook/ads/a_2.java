package com.facebook.ads;

/**
 * Stand-in for the ad service's ad: what the listeners' callbacks carry.
 */
public interface a_2 {
}
