package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.module.gamecp.GameCpActivity;
import com.vivo.vs.game.module.gamelist.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class GameListActivityTest {

    @Test
    public void listsTheModulesGamesAndOpensTheTappedOne() throws Exception {
        GameTests.game(981, 2);
        GameTests.game(982, 2);
        // Runs after both games are added, so the cache read by the model conversion holds 981 and
        // 982.
        GameTests.cacheGames();
        CoreTests.signedIn("list981");
        // seqNum is a JSON string here, not a number.
        List<GameIdBean> ids = BaseApplication.getGson().fromJson(
                "[{\"gameId\":981,\"seqNum\":\"1\"},{\"gameId\":982,\"seqNum\":\"2\"}]",
                new TypeToken<List<GameIdBean>>() { }.getType());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameListActivity.toGameListActivity(home, GameModelFactory.convertToGameModelList(ids));
        GameListActivity list = GameTests.next(home, GameListActivity.class);

        ListView games = list.findViewById(R.id.lv_game);
        assertEquals(2, games.getAdapter().getCount());
        // Position 1 is the second row, so it is game 982 when the rows keep the order of the id
        // list.
        games.performItemClick(null, 1, 1);
        Intent cp = GameTests.started(list);
        assertEquals(GameCpActivity.class.getName(), cp.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check rather than pass.
        assertEquals(982, cp.getIntExtra("gameId", 0));
    }
}
