/*
 * Passed to every filter listener each time setContentRating is called.
 */
package com.cleversolutions.ads;

/**
 * The highest content rating of the ads that the app accepts. None sets no limit.
 */
public enum ContentRating {
    None, G, PG, T, MA
}
