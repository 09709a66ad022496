// Stand-in for the RongCloud IM client: a message as received, numbered on arrival.
package io.rong.imlib.model;

public class Message {

	private static int sLastId;

	private final MessageContent content;
	private final long sentTime;
	private final int messageId;

	public Message(MessageContent content) {
		this.content = content;
		sentTime = System.currentTimeMillis();
		messageId = ++sLastId;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}

	public int getMessageId() {
		return messageId;
	}
}
