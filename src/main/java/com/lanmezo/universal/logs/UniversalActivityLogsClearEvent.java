/*
 * Posted on the SDK event bus after all stored logs are cleared.
 */
package com.lanmezo.universal.logs;

import net.midanex.sdk.event.Event;

public class UniversalActivityLogsClearEvent extends Event {

}
