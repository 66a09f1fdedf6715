/*
 * Agents return one of these from getNetwork, which also forms their log tag.
 */
package com.cleversolutions.ads;

/**
 * The ad networks that the mediation layer has adapters for.
 */
public enum AdNetwork {
    AdMob, AdManager, Facebook, InMobi, Kidoz, StartApp, SuperAwesome
}
