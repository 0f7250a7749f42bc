// Stand-in for Google Play Games services' Games (sign-in service). Unlocked achievements are kept in
// the device's preferences; the achievements screen's intent carries their ids.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class Games {
	public static final Api<GamesOptions> API = new Api<GamesOptions>("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final class GamesOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Achievements {
		public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
		public static final String EXTRA_UNLOCKED_IDS = "unlocked_ids";
		private static final String PREFS = "games_achievements";
		private static final String KEY_UNLOCKED = "unlocked";

		private static SharedPreferences prefs(GoogleApiClient client) {
			return client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		public static void unlock(GoogleApiClient client, String id) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			}
			// Unlocked ids are kept only in this app's preferences on the device, so they are
			// shared by whoever signs in there and lost on uninstall; Play Games keeps them on the
			// player's account.
			Set<String> ids = new HashSet<String>(prefs(client).getStringSet(KEY_UNLOCKED, new HashSet<String>()));
			ids.add(id);
			prefs(client).edit().putStringSet(KEY_UNLOCKED, ids).apply();
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			ArrayList<String> ids = new ArrayList<String>(prefs(client).getStringSet(KEY_UNLOCKED, new HashSet<String>()));
			return new Intent(ACTION_VIEW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED_IDS, ids);
		}
	}
}
