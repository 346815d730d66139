/*
 * Holds a list of error details with an id that starts at -1.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.ErrorDetail;

import java.util.List;

public class ErrorInfo {

	public long errorId = -1;
	public List<ErrorDetail> errors;
	
	public ErrorInfo() {
		
	}
}
