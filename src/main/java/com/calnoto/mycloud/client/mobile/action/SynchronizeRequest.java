/*
 * Gathers what a mobile synchronization sends: a device detail plus lists of error details and
 * feedback. The lists are final and start empty, so callers add to them through their getters,
 * while the device detail is replaced through its setter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.status.DeviceDetailAccessor;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.ErrorDetail;
import com.calnoto.mycloud.client.mobile.domain.Feedback;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Provides the information to send as part of a mobile synchronization.
 * </p>
 */
public class SynchronizeRequest extends MobileRequest implements DeviceDetailAccessor
{
	private final List<ErrorDetail> errors = new LinkedList<ErrorDetail>( );
	private final List<Feedback> feedbackList = new LinkedList<Feedback>( );
	/**
	 * Unlike the two lists, this starts null until setDeviceDetail is called, so getDeviceDetail
	 * may return null.
	 */
	private DeviceDetail deviceDetail;
	
	@Override
	public DeviceDetail getDeviceDetail( )
	{
		return deviceDetail;
	}

	public List<ErrorDetail> getErrors( )
	{
		return errors;
	}

	public List<Feedback> getFeedbackList( )
	{
		return feedbackList;
	}

	public void setDeviceDetail( DeviceDetail v )
	{
		deviceDetail = v;
	}

	@Override
	public String toString( )
	{
		// The device detail is wrapped in braces, so a missing detail prints as {null}.
		return super.toString( )
				+ ", device detail: {" + getDeviceDetail( )
				+ "}, errors: " + getErrors( )
				+ ", feedback: " + getFeedbackList( );
	}
}
