/*
 * Final class with no members that declares nothing to use.
 */
package com.tbruyelle.rxpermissions;

public final class RxPermissionsUtils {
}
