/*
 * On each token refresh, reads the current Firebase instance ID token and passes it to
 * UNFcmHelper, which forwards and caches it.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class UNInstanceIDListenerService extends FirebaseInstanceIdService {
	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		UNFcmHelper.getInstance().receiveToken(refreshedToken);
	}
}
