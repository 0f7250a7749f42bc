// Stand-in for the Facebook SDK's ShareContent (share service): what a share carries.
package com.facebook.share.model;

public abstract class ShareContent {
}
