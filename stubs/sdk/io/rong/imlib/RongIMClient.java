// Stand-in for the RongCloud IM client, whose server cannot be had: an in-process chat service.
// connect with a token, join and quit chat rooms; each message of a joined room reaches the
// receive listener. Another member's message arrives through receive(roomId, message).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

import java.util.HashSet;
import java.util.Set;

public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED, NOT_IN_CHATROOM
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onTokenIncorrect();

		void onError(ErrorCode errorCode);
	}

	public interface OperationCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	private static final RongIMClient sInstance = new RongIMClient();
	private static OnReceiveMessageListener sListener;

	private String userId;
	private final Set<String> rooms = new HashSet<String>();

	public static RongIMClient getInstance() {
		return sInstance;
	}

	/** 没有服务器可问：非空的 token 即连上，token 本身当作该用户的 id */
	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					sInstance.userId = null; // a failed connect leaves no connection
					callback.onTokenIncorrect();
				} else {
					sInstance.userId = token;
					callback.onSuccess(token);
				}
			}
		});
		return sInstance;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		sListener = listener;
	}

	/**
	 * defMessageCount is ignored in this stub, so joining delivers no earlier messages of the
	 * room; the real client fetches that many recent room messages on joining.
	 */
	public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					callback.onError(ErrorCode.NOT_CONNECTED);
				} else {
					rooms.add(roomId);
					callback.onSuccess();
				}
			}
		});
	}

	public void quitChatRoom(final String roomId, final OperationCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (rooms.remove(roomId)) {
					callback.onSuccess();
				} else {
					callback.onError(ErrorCode.NOT_IN_CHATROOM);
				}
			}
		});
	}

	/**
	 * Another member's message reaching the room roomId (what the server would push). It is handed
	 * to the receive listener, on the caller's thread (the main one), only while this client is in
	 * that room. Returns whether it was handed on.
	 */
	public static boolean receive(String roomId, Message message) {
		if (sInstance.userId == null || !sInstance.rooms.contains(roomId) || sListener == null) {
			return false;
		}
		// left is always 0 here because each message is handed on alone, whereas the real client
		// passes how many messages of the same batch are still to come.
		sListener.onReceived(message, 0);
		return true;
	}
}
