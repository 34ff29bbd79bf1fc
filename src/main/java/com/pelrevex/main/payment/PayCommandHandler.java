/*
 * Provides one lazily created, process-wide PayCommandHandler: the first call builds it under a
 * class lock, and later calls return the cached instance.
 */
package com.pelrevex.main.payment;

import com.pelrevex.main.protocol.BaseCommandHandler;

public class PayCommandHandler extends BaseCommandHandler {

	private static PayCommandHandler protocolHandler;

	public static PayCommandHandler getInstance() {
		if (protocolHandler != null) {
			return protocolHandler;
		}
		synchronized (PayCommandHandler.class) {
			// 双重判断
			if (protocolHandler == null) {
				protocolHandler = new PayCommandHandler();
			}
		}
		
		return protocolHandler;
	}
}
