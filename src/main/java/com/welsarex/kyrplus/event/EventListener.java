/*
 * Callback that EventManager invokes with each dispatched event of a type the listener was
 * registered for.
 */
package com.welsarex.kyrplus.event;

public interface EventListener {

	public void handleEvent(Event event);
	
}
