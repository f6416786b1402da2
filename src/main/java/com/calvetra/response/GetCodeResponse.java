/*
 * Holds send_time as an int and status and status_text as strings, stored as given; being
 * Serializable with no serialVersionUID, changing its fields breaks reading copies serialized
 * earlier.
 */
package com.calvetra.response;

import java.io.Serializable;

public class GetCodeResponse implements Serializable {
	private int send_time;
	private String status_text;
	private String status;

	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSend_time() {
		return send_time;
	}

	public String getStatus_text() {
		return status_text;
	}

	public String getStatus() {
		return status;
	}

}
