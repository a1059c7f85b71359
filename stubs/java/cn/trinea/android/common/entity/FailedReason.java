/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.entity.FailedReason, written for
 * this app. ImageManager's onGetFailed reads getFailedType() and getCause().getMessage(), so the cause is
 * never null.
 */
package cn.trinea.android.common.entity;

public class FailedReason {

	/** What went wrong while getting an image. */
	public enum FailedType {
		/** Network, HTTP status, file or decoding failure. */
		ERROR_IO,
		/** Decoding ran out of memory. */
		ERROR_OUT_OF_MEMORY,
		/** Anything else. */
		ERROR_UNKNOWN
	}

	private final FailedType failedType;
	private final Throwable cause;

	public FailedReason(FailedType failedType, Throwable cause) {
		this.failedType = failedType == null ? FailedType.ERROR_UNKNOWN : failedType;
		this.cause = cause == null ? new Exception(this.failedType.name()) : cause;
	}

	public FailedType getFailedType() {
		return failedType;
	}

	public Throwable getCause() {
		return cause;
	}
}
