/*
 * Checked exception that carries only a message, with no cause.
 */
package cn.tortatix.core.exception;

public class WeixinApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeixinApiException(String message) {
		super(message);
	}
}
