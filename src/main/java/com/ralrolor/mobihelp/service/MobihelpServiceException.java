package com.ralrolor.mobihelp.service;

/**
 * Thrown by a task when its request cannot run now (no network) and must be kept for a retry.
 */
public class MobihelpServiceException extends Exception {
	public MobihelpServiceException() {
		super("Request could not be processed now");
	}
}
