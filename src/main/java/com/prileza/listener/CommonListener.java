/*
 * Callbacks for a request's lifecycle. Each receives the ServiceAction group and the specific
 * action, plus the failure, exception or success payload where one applies.
 */
package com.prileza.listener;

import com.prileza.action.ServiceAction;

public interface CommonListener {
	void onStart(ServiceAction what, Object action);

	void onFaile(ServiceAction what, Object action, Object result);

	void onSuccess(ServiceAction what, Object action, Object value);

	void onFinish(ServiceAction what, Object action);

	void onException(ServiceAction what, Object action, Object result);
}
