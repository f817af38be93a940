/*
 * Declares an empty public class with no fields or methods.
 */
package com.rendatra.cleaner.module.manageApp;

public class Utils {
}
