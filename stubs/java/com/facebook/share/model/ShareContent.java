package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's base of all share contents.
 */
public abstract class ShareContent {
}
