package com.telsavo.reader.event;

/**
 * The VIP card must be refreshed.
 */
public class RefreshVipCardEvent {
}
