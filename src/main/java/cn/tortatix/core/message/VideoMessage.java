/*
 * Adds media id, thumb media id and message id strings to the shared Message accessors.
 */
package cn.tortatix.core.message;

public interface VideoMessage extends Message {

	String getMediaId();

	void setMediaId(String mediaId);

	String getMsgId();

	void setMsgId(String msgId);

	String getThumbMediaId();

	void setThumbMediaId(String thumbMediaId);

}
