/*
 * Stand-in for the share SDK's share board entry, handed to the board callback.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
