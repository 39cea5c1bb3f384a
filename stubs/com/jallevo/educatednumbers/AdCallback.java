package com.jallevo.educatednumbers;

/** Stand-in for the ad service's callback, which can't be had here: it has no calls. */
public interface AdCallback {
}
