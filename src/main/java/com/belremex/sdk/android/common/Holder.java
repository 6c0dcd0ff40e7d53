/*
 * A mutable box holding one value of type T in a public field.
 */
package com.belremex.sdk.android.common;

public class Holder<T> {

    public T value;
}
