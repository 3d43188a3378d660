/*
 * Adds text content and a message id to the shared Message accessors.
 */
package cn.tortatix.core.message;

public interface TextMessage extends Message {

	String getContent();

	void setContent(String content);

	String getMsgId();

	void setMsgId(String msgId);

}
