package com.veldetix.ads;

/**
 * An error of the ad SDK; the type tells where it arose.
 */
public class AdException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int type;

	public AdException(int type) {
		this.type = type;
	}

	public AdException(int type, String message) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
