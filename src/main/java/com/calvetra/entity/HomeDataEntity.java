/*
 * Serializable holder for a PlayerEntity list, null until setPlayer stores one; the getter returns
 * it uncopied.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

public class HomeDataEntity implements Serializable{

	private List<PlayerEntity> player;

	public void setPlayer(List<PlayerEntity> player) {
		this.player = player;
	}

	public List<PlayerEntity> getPlayer() {
		return player;
	}

}
