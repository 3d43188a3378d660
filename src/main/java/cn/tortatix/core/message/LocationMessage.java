/*
 * Adds Float Location_X and Location_Y, a string label, a message id and an Integer scale to the
 * shared Message accessors; the wrapper types let each value be null.
 */
package cn.tortatix.core.message;

public interface LocationMessage extends Message {

	Float getLocation_X();

	void setLocation_X(Float location_X);

	Float getLocation_Y();

	void setLocation_Y(Float location_Y);

	String getLabel();

	void setLabel(String label);

	String getMsgId();

	void setMsgId(String msgId);

	Integer getScale();

	void setScale(Integer scale);

}
