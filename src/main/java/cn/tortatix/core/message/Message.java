/*
 * Common header that each message interface here extends: recipient, sender, an Integer creation
 * time and a MessageType, with toEncryptString leaving the string form to implementations.
 */
package cn.tortatix.core.message;

import cn.tortatix.core.enumeration.MessageType;

public interface Message {

	String getToUserName();

	void setToUserName(String toUserName);

	String getFromUserName();

	void setFromUserName(String fromUserName);

	Integer getCreateTime();

	void setCreateTime(Integer createTime);

	MessageType getMsgType();

	void setMsgType(MessageType msgType);

	String toEncryptString();

}
