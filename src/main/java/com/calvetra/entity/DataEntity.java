/*
 * Pairs a SessionEntity with a UserEntity; both stay null until set, and the getters return the
 * stored references.
 */
package com.calvetra.entity;

public class DataEntity {

	private SessionEntity session;
	private UserEntity user;

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public SessionEntity getSession() {
		return session;
	}

	public UserEntity getUser() {
		return user;
	}

}
