/*
 * Final class with no members that declares nothing to use.
 */
package com.trello.rxlifecycle2.android;

public final class AndroidLifecycleUtils {
}
