/*
 * Extends the shared Message header with string accessors for event, event key, ticket and card
 * details, plus an Integer isGiveByFriend value.
 */
package cn.tortatix.core.message;

public interface EventMessage extends Message {

	String getEvent();

	void setEvent(String event);

	String getEventKey();

	void setEventKey(String eventKey);

	String getTicket();

	void setTicket(String ticket);

	String getCardId();

	void setCardId(String cardId);

	String getFriendUserName();

	void setFriendUserName(String friendUserName);

	Integer getIsGiveByFriend();

	void setIsGiveByFriend(Integer isGiveByFriend);

	String getUserCardCode();

	void setUserCardCode(String userCardCode);

}
