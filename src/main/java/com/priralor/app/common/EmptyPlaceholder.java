/*
 * Declares an empty public class with no fields or methods.
 */
package com.priralor.app.common;

public class EmptyPlaceholder {

}
