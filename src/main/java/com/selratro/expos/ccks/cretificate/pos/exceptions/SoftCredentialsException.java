/*
 * Checked exception that carries the native library's integer error code alongside a message;
 * CredentialsPosUtil throws it with the nonzero result of a failed call.
 */
package com.selratro.expos.ccks.cretificate.pos.exceptions;

/**
 * @ClassName: SoftCredentialsException
 */
public class SoftCredentialsException extends Exception {

	/**
	 * 错误码
	 */
	public int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The constructors that take no code leave code at 0.
	 */
	public SoftCredentialsException() {
	}

	public SoftCredentialsException(String message) {
		super(message);
	}

	public SoftCredentialsException(String message, int code) {
		super(message);
		this.code = code;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SecurityLibExecption{");
		// Prints the code as eight uppercase hex digits, e.g. -1 gives code=0xFFFFFFFF.
		buf.append(String.format("code=0x%08X", code));
		buf.append(",message=").append(this.getMessage());
		buf.append('}');
		return buf.toString();
	}
}
