// Stand-in for the Facebook SDK 3.x (not served): the signed-in user; the app reads nothing of it.
package com.facebook.model;

public interface GraphUser {
}
