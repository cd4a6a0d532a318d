package com.telsavo.reader.event;

/**
 * The account balance changed.
 */
public class BalanceChangedEvent {
}
