package com.fenrofen.Application.Model;

/**
 * Element type of the language lists in Splash and HomeActivity, which stay empty.
 */
public class LanguageModel {
}
