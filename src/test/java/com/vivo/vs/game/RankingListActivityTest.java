package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.game.bean.RankItemBean;
import com.vivo.vs.game.module.ranking.RankAdater;
import com.vivo.vs.game.module.ranking.RankingListActivity;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RankingListActivityTest {

    @After
    public void noLocation() {
        // The location fields are static, so they are reset here, or 22.5 and 114.0 would reach
        // later tests.
        CoreConstant.LATITUDE = 0;
        CoreConstant.LONGITUDE = 0;
    }

    /**
     * Starts the ranking screen, waits for both rows and returns them. It checks the "My rank: 2"
     * header each time, so the cached answer on the second open must produce the same header.
     */
    private static List<RankItemBean> open(Activity home) throws Exception {
        RankingListActivity.toRankdingListActivity(home, "game902", 902);
        RankingListActivity ranking = GameTests.next(home, RankingListActivity.class);
        RecyclerView list = ranking.findViewById(R.id.ranking_rv);
        CoreTests.waitUntil(() -> ((RankAdater) list.getAdapter()).getData().size() == 2);
        assertEquals("My rank: 2", ((TextView) ranking.findViewById(R.id.my_ranking)).getText().toString());
        return ((RankAdater) list.getAdapter()).getData();
    }

    @Test
    public void ranksThePlayersWithTheirProfilesAndReusesTheListWhenAskedTooOften() throws Exception {
        GameTests.game(902, 2);
        GameTests.cacheGames();
        ApiStandIn.User me = CoreTests.signedIn("ranker");
        // The second argument is the name the ranking row shows.
        ApiStandIn.User bob = CoreTests.api().addUser("open-bob902", "bob902");
        Map<Integer, Integer> scores = new HashMap<>();
        scores.put(me.userId, 40);
        scores.put(bob.userId, 250);
        // Scores are stored per game, keyed by user id.
        GameTests.games().scores.put(902, scores);
        CoreConstant.LATITUDE = 22.5;
        CoreConstant.LONGITUDE = 114.0;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        List<RankItemBean> rows = open(home);
        // Bob's 250 beats the player's 40, so bob heads the list.
        assertEquals("bob902", rows.get(0).getNickName());
        assertEquals(3, rows.get(0).getRank());
        assertEquals(me.userId, rows.get(1).getUserId());

        // Asked again within 10 s the stand-in answers 20000, and the screen shows the cached list.
        rows = open(home);
        assertEquals("bob902", rows.get(0).getNickName());
    }
}
