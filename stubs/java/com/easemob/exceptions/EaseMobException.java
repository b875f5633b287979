package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's exception, which no registry serves. It carries an error
 * code (for example -1015 when an account name is taken).
 */
public class EaseMobException extends Exception {

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
