/*
 * Adds URL, title, description and message id accessors, all strings, on top of the shared Message
 * header.
 */
package cn.tortatix.core.message;

public interface LinkMessage extends Message {

	String getUrl();

	void setUrl(String url);

	String getTitle();

	void setTitle(String title);

	String getDescription();

	void setDescription(String description);

	String getMsgId();

	void setMsgId(String msgId);

}
