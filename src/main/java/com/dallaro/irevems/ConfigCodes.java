/*
 * Two public, mutable static string codes that any class can read or reassign.
 */
package com.dallaro.irevems;

public class ConfigCodes {
    public static String primaryCode = "7";
    public static String secondaryCode = "4";
}
