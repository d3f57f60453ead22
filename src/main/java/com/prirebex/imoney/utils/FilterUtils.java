/*
 * Declares an empty utility class with no members.
 */
package com.prirebex.imoney.utils;

public class FilterUtils {
}
