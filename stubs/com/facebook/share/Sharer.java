// Stand-in for the Facebook SDK's Sharer (share service): what a finished share gives.
package com.facebook.share;

public interface Sharer {
	class Result {
		/**
		 * This stub has no getPostId(), unlike the SDK.
		 */
		private final String mPostId;

		public Result(String postId) {
			mPostId = postId;
		}
	}
}
