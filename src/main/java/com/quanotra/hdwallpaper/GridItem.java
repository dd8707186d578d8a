package com.quanotra.hdwallpaper;

/**
 * One cell of GridViewAdapter. The adapter reads nothing from it.
 */
public class GridItem {
}
