// Stand-in for the Facebook SDK 3.x (not served): sign-in states, as far as the app uses them.
package com.facebook;

public enum SessionState {
	CREATED, OPENED
}
