/*
 * Adds media id, message id, format and recognition strings to the shared Message accessors.
 */
package cn.tortatix.core.message;

public interface VoiceMessage extends Message {

	String getMediaId();

	void setMediaId(String mediaId);

	String getMsgId();

	void setMsgId(String msgId);

	String getFormat();

	void setFormat(String format);

	String getRecognition();

	void setRecognition(String recognition);

}
