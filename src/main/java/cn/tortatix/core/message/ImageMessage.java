/*
 * Adds a picture URL and a message id to the shared Message accessors.
 */
package cn.tortatix.core.message;

public interface ImageMessage extends Message {

	String getPicUrl();

	void setPicUrl(String picUrl);

	String getMsgId();

	void setMsgId(String msgId);

}
