/*
 * Request body for posting comments on an order, holding the order id, an anonymity flag, the
 * session and the list of per-goods comments. It has plain getters and setters with no validation,
 * so any field, the list included, may be null or empty when it is sent.
 */
package com.calvetra.request;

import com.calvetra.entity.CommentEntity;
import com.calvetra.entity.SessionEntity;

import java.util.List;

/**
 * 发表评论请求实体
 */
public class AddDissRequest {

	private String order_id; // 订单ID
	private boolean anonymous; // 是否匿名
	private SessionEntity session;
	private List<CommentEntity> comment_goods; // 评论的商品列表
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public boolean isAnonymous() {
		return anonymous;
	}
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
	public SessionEntity getSession() {
		return session;
	}
	public void setSession(SessionEntity session) {
		this.session = session;
	}
	public List<CommentEntity> getComment_goods() {
		return comment_goods;
	}
	public void setComment_goods(List<CommentEntity> comment_goods) {
		this.comment_goods = comment_goods;
	}
	

	
}
