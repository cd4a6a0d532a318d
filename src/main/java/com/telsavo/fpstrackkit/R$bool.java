/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.telsavo.fpstrackkit;

public final class R$bool {
}
