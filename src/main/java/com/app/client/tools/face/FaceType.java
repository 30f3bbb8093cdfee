package com.app.client.tools.face;

public enum FaceType {
	NONE(-1), DefaultFace(0), ServerFace(1), ServerGifFace(2);

	public int code = -1;

	private FaceType(int code) {
		this.code = code;
	}

	/**
	 * Returns the value from the unique code.
	 * 
	 * @param code the code.
	 * 
	 * @return the value.
	 */
	public static FaceType valueOfDefault(int code) {
		for (FaceType severity : FaceType.values()) {
			if (severity.getCode() == code) {
				return severity;
			}
		}
		return NONE;
	}

	/**
	 * Returns the code.
	 * 
	 * @return the code.
	 */
	public int getCode() {
		return this.code;
	}
}
