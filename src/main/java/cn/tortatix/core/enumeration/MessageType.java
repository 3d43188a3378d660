/*
 * Lists the kinds of message, from text and media to events and customer-service transfer.
 */
package cn.tortatix.core.enumeration;

public enum MessageType {
    text, image, location, link, event, voice, music, news, video, transfer_customer_service
}
