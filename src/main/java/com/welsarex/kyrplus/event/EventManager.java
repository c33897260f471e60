/*
 * Routes each event to the listeners registered for its type, calling them synchronously on the
 * dispatching thread in registration order.
 */
package com.welsarex.kyrplus.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {

	private Map<Integer, List<EventListener>> listenerMap;
	
	public EventManager() {
		listenerMap = new HashMap<Integer, List<EventListener>>();
	}
	
	public void addListener(int eventType, EventListener listener) {
		List<EventListener> listeners = listenerMap.get(eventType);
		if(listeners == null) {
			listeners = new ArrayList<EventListener>();
			listenerMap.put(eventType, listeners);
		}
		
		// Duplicates are not checked, so a listener added twice gets each event twice.
		listeners.add(listener);
	}
	
	public void dispatchEvent(Event event) {
		List<EventListener> listeners = listenerMap.get(event.getType());
		
		// An event type with no listeners is dropped without error.
		if(listeners!=null) {
			for(EventListener listener : listeners) {
				listener.handleEvent(event);
			}
		}
	}

}
