package com.fenrofen;

/**
 * The chosen app language ("en", "ar" or "fr"). Starts as "" so that equals checks never throw.
 */
public class ConstantData {
    public static String LANGUAGE = "";
}
