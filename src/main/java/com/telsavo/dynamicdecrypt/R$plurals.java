/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.telsavo.dynamicdecrypt;

public final class R$plurals {
}
