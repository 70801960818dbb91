/*
 * Declares an empty final utility class with no members.
 */
package com.common.common.utils;

public final class PlaceholderUtils {

}
