/*
 * Square interactions: commenting on a trend, thumbing up a topic, and fetching square topics by
 * page.
 */
package com.selvirix.vallavan.interfaces.square;

import com.selvirix.vallavan.api.BaseCallback;

public interface ISquare {
	
	public void sendTrendEval(String squareTrendId, String eval,
			BaseCallback<?> cb);

	/**
	 * This overload also passes userId, userName and sportTypeId, while the two-argument form
	 * sends only the trend id and text.
	 */
	public void sendTrendEval(String squareTrendId, String eval, String userId, String userName,
			String sportTypeId, BaseCallback<?> cb);
	
	public void thumbUpTopic(String topicId, BaseCallback<?> cb);
	
	public void getSquareTopic(String topicJoinNumber, String param, String pageIndex, BaseCallback<?> cb);
}
