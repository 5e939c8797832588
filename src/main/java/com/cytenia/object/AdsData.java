/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cytenia.object;

public class AdsData {
}
