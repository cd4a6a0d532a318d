/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.telsavo.jscallbackkit;

public final class R$integer {
}
