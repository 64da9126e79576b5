// Stand-in for Play Games' Games (not the real library): leaderboards and achievements do nothing;
// the UI intents are plain empty Intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    private Games() {
    }

    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent();
        }

        @Override
        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        }
    };

    public static final Achievements Achievements = new Achievements() {
        @Override
        public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent();
        }

        @Override
        public void unlock(GoogleApiClient apiClient, String id) {
        }

        @Override
        public void increment(GoogleApiClient apiClient, String id, int numSteps) {
        }
    };
}
