/*
 * Base for data-access classes, holding an optional Activity context and a Jackson ObjectMapper
 * for subclasses to use.
 */
package com.mobile.loosafe.other;

import android.app.Activity;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseDao 
{
	protected Activity mActivity;
	ObjectMapper mObjectMapper = new ObjectMapper();
	public BaseDao()
	{
		super();
	}
	public BaseDao(Activity context)
	{
		super();
		this.mActivity = context;
	}
	
}
