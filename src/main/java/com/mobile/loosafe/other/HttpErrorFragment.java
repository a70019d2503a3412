/*
 * Empty support-library Fragment with only the no-argument constructor the framework needs to
 * re-create fragments.
 */
package com.mobile.loosafe.other;

import android.support.v4.app.Fragment;

public class HttpErrorFragment extends Fragment 
{

	public HttpErrorFragment()
	{

	}

}
