/*
 * Opens the grade screen for game 901 with the value 3 and checks its list of eight grades. The
 * list runs from grade 8 at the top downward. The row flag read by isShow is set on the top row
 * and clear on grade 3's row.
 */
package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.bean.RankDetailsBean;
import com.vivo.vs.game.module.grade.GradeActivity;
import com.vivo.vs.game.module.grade.GradeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class GradeActivityTest {

    @Test
    public void showsTheGradesFromTheTopAndDimsTheOnesNotReached() throws Exception {
        GameTests.games();
        CoreTests.signedIn("grader");
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GradeActivity.toGradeActivity(home, "Supper Bird", 3, 901);
        GradeActivity grade = GameTests.next(home, GradeActivity.class);

        RecyclerView list = grade.findViewById(R.id.grade_rv);
        // The rows come from a request, so the test waits until all eight are in the adapter.
        CoreTests.waitUntil(() -> list.getAdapter().getItemCount() == 8);
        List<RankDetailsBean> grades = ((GradeAdapter) list.getAdapter()).getData();
        assertEquals(8, grades.get(0).getRankNumber());
        assertTrue(grades.get(0).isShow());
        // Counting down from 8, grades 8, 7, 6, 5, 4 and 3 sit at indexes 0 to 5, so index 5 holds
        // grade 3.
        assertEquals(3, grades.get(5).getRankNumber());
        assertTrue(!grades.get(5).isShow());
    }
}
