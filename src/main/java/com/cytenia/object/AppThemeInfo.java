/*
 * Declares an empty public class; it carries no data and no behaviour.
 */
package com.cytenia.object;

public class AppThemeInfo {
}
