/*
 * Walks the exam screens end to end. One test takes test 1002 through the start, question and
 * completion screens, then checks the answers stored in Room, the saved remaining time and the
 * server's result. Another checks that saved time counts down only while the question screen is
 * resumed and that a failed time-out submit shows an alert. The last submits answers straight
 * through the API client and follows the result list to the solved paper and the paged all-India
 * ranks.
 */
package com.app.pharma;

import static com.app.pharma.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.app.pharma.adaptor.RankItemAdapter;
import com.app.pharma.database.Question;
import com.app.pharma.models.TestModel;
import com.app.pharma.models.request_model.ExamSubmitRequestModel;
import com.app.pharma.network.ApiClient;
import com.app.pharma.network.ApiService;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.test.AllIndiaRankActivity;
import com.app.pharma.ui.test.MyResultListActivity;
import com.app.pharma.ui.test.ResultDetailsActivity;
import com.app.pharma.ui.test.TestActivity;
import com.app.pharma.ui.test.TestCompleteActivity;
import com.app.pharma.ui.test.TestResultActivity;
import com.app.pharma.ui.test.TestStartActivity;
import com.app.pharma.utils.AppSharedPref;
import com.app.pharma.utils.BundleConstant;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The pager's page view at a position. */
    private static View page(ViewPager pager, int position) throws Exception {
        // ViewPager attaches only the pages near the current one, and not in position order. Each
        // page's index lives in the non-public position field of its LayoutParams, which is read
        // here by reflection.
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (f.getInt(child.getLayoutParams()) == position) return child;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void takeTestStoresAnswersAndShowsServerScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = TestSupport.signIn(app, "7300000801", true);
        // The test model comes straight from the server's available-test-list/102 response, with
        // its first entry parsed by Gson.
        TestModel model = new Gson().fromJson(TestSupport.api("available-test-list/102", token)
                .getAsJsonArray("available_test_list").get(0), TestModel.class);
        TestStartActivity start = open(TestStartActivity.class, new Intent(app, TestStartActivity.class)
                .putExtra(BundleConstant.INSTANCE.getKEY_TEST_BEAN(), model));
        start.findViewById(R.id.tvStartTest).performClick();
        // The question screen is built from the intent that the start screen launched for a
        // result, so RESULT_OK can be handed back to the start screen at the end.
        ShadowActivity.IntentForResult toTest = shadowOf(start).getNextStartedActivityForResult();
        ActivityController<TestActivity> testScreen = Robolectric.buildActivity(TestActivity.class, toTest.intent).setup();
        TestActivity test = testScreen.get();
        ViewPager pager = test.findViewById(R.id.vpQuestion);
        // The test waits until the pager's adapter holds all five questions before tapping any
        // options.
        TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // Key of test 1002: 511 -> option 1, 512 -> 2, 513 -> 3. Right, wrong and marked, answered then deselected.
        page(pager, 0).findViewById(R.id.tvOption1).performClick();
        test.findViewById(R.id.btnNext).performClick();
        page(pager, 1).findViewById(R.id.tvOption1).performClick();
        test.findViewById(R.id.btnMark).performClick();
        test.findViewById(R.id.btnNext).performClick();
        page(pager, 2).findViewById(R.id.tvOption3).performClick();
        test.findViewById(R.id.btnDeselect).performClick();
        // A stored answer id is the question id plus the option number: 511 with option 1 gives
        // 5111, 512 with option 1 gives 5121, and 513, deselected after choosing option 3, holds
        // an empty id.
        List<Question> stored = ExamRulesTest.stored(app, "1002");
        assertEquals(Arrays.asList("5111", "5121", ""), Arrays.asList(stored.get(0).getAnswerId(),
                stored.get(1).getAnswerId(), stored.get(2).getAnswerId()));
        // The first question's first option is flagged as selected, and Mark flagged the second
        // question.
        assertTrue(stored.get(0).getAnswers().get(0).isSelected() && stored.get(1).isMarked());
        // Marking is per question, so the first question stays unmarked, and Deselect also cleared
        // the flag on the third question's option 3.
        assertTrue(!stored.get(0).isMarked() && !stored.get(2).getAnswers().get(2).isSelected());

        // Submitting needs the confirmation accepted with pressOk; the screen then finishes with
        // RESULT_OK.
        test.findViewById(R.id.btnSubmit).performClick();
        UserJobsTest.pressOk();
        TestSupport.idleUntil(test::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        // The controller is taken through pause, stop and destroy before the saved time is read,
        // so any value written during teardown would show up.
        testScreen.pause().stop().destroy();
        assertEquals(0L, new AppSharedPref(app).getLapesedTime("1002")); // a next attempt gets the full time
        TestCompleteActivity complete = open(TestCompleteActivity.class, shadowOf(test).getNextStartedActivity());
        complete.findViewById(R.id.tvClose).performClick();
        TestResultActivity result = open(TestResultActivity.class, shadowOf(complete).getNextStartedActivity());
        // Only the two answered questions count as attempts, one right and one wrong against the
        // key; the deselected third question is not an attempt.
        assertEquals(Arrays.asList("Total Attempt : 2", "Right : 1", "Wrong : 1", "3.0"), Arrays.asList(
                text(result, R.id.tvAttempt), text(result, R.id.tvRight), text(result, R.id.tvWrong), text(result, R.id.tvTotalScore)));
        assertTrue(ExamRulesTest.stored(app, "1002").isEmpty());
        // Handing RESULT_OK back to the start screen makes it finish as well.
        shadowOf(start).receiveResult(toTest.intent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void savedTimeRunsOnlyOnScreenAndAFailedTimeOutSubmitIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "7300000802", true);
        // The saved value is the remaining time in milliseconds (ExamRulesTest expects 450 000
        // after 150 s of a 10-minute test), so only 2 seconds are left here.
        new AppSharedPref(app).setLapesedTime("1001", 2000L);
        // Only the test id is set, and the question screen is opened directly without the start
        // screen.
        TestModel model = new TestModel();
        model.setTestId("1001");
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class,
                new Intent(app, TestActivity.class).putExtra(BundleConstant.INSTANCE.getKEY_TEST_BEAN(), model)).setup();
        TestActivity test = screen.get();
        ViewPager pager = test.findViewById(R.id.vpQuestion);
        TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 5);
        screen.pause();
        // Five paused seconds exceed the 2 seconds left, yet the timer has not reached Finish, so
        // it does not run while the screen is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals("Finish", text(test, R.id.tvTimer));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.resume();
        // After resuming, 5 seconds outlast the 2 that are left. The timer shows Finish, its
        // automatic submit cannot reach the server, and the failure is reported in an alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Finish", text(test, R.id.tvTimer));
        assertEquals(app.getString(R.string.alert_api_failed), UserJobsTest.dialogText());
        // With the network back, a manual submit goes through and the screen finishes.
        shadowOf(cm).setActiveNetworkInfo(online);
        test.findViewById(R.id.btnSubmit).performClick();
        UserJobsTest.pressOk();
        TestSupport.idleUntil(test::isFinishing);
    }

    @Test
    public void resultListOpensSolvedPaperAndPagedRanks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "7300000901", true);
        ExamSubmitRequestModel request = new ExamSubmitRequestModel();
        request.setTest_id("1001");
        request.setTime_taken("5");
        // Key of test 1001: 501 -> option 2, 502 -> 3.
        request.setTest_details(Arrays.asList(answer("501", "5012"), answer("502", "5021")));
        // The answers go to the server directly. Question 501 gets option 2, which is right, and
        // 502 gets option 1, which is wrong. execute runs the call synchronously, and the
        // response's status must be true.
        assertTrue(ApiClient.INSTANCE.getClient((BaseApplication) app).create(ApiService.class)
                .submitAnswerOnServer(request).execute().body().getStatus());

        MyResultListActivity list = Robolectric.buildActivity(MyResultListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvItems);
        TestSupport.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvResult).performClick();
        TestResultActivity result = open(TestResultActivity.class, shadowOf(list).getNextStartedActivity());
        // The score arrives from a request, so the test waits for the server's 3.0 for one right
        // and one wrong answer.
        TestSupport.idleUntil(() -> text(result, R.id.tvTotalScore).equals("3.0"));
        assertEquals("Wrong : 1", text(result, R.id.tvWrong));

        result.findViewById(R.id.tvYourResult).performClick();
        ResultDetailsActivity details = open(ResultDetailsActivity.class, shadowOf(result).getNextStartedActivity());
        ViewPager pager = details.findViewById(R.id.vpQuestion);
        TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // The pages follow the submitted order: 501 was answered right and 502 wrong.
        assertEquals("Right Answer", ((TextView) page(pager, 0).findViewById(R.id.tvResult)).getText().toString());
        assertEquals("Wrong Answer", ((TextView) page(pager, 1).findViewById(R.id.tvResult)).getText().toString());

        result.findViewById(R.id.tvAllIndiaRank).performClick();
        AllIndiaRankActivity rank = open(AllIndiaRankActivity.class, shadowOf(result).getNextStartedActivity());
        RecyclerView ranks = rank.findViewById(R.id.rvItems);
        // The first page of ranks holds 20 rows. Scrolling far past the end then loads the next
        // page, which raises the count above 20.
        TestSupport.idleUntil(() -> ranks.getAdapter().getItemCount() == 20 && ranks.getChildCount() > 0);
        ranks.scrollBy(0, 100_000);
        TestSupport.idleUntil(() -> ranks.getAdapter().getItemCount() > 20);
        RankItemAdapter adapter = (RankItemAdapter) ranks.getAdapter();
        // A fresh holder bound at position 20 checks the 21st rank without depending on which rows
        // are on screen, since the rank shown is the position plus 1.
        RankItemAdapter.ViewHolder row = adapter.createViewHolder(ranks, 0);
        adapter.bindViewHolder(row, 20);
        assertEquals("Rank - 21", row.getTvRank().getText().toString());
    }

    private static ExamSubmitRequestModel.QuestionModel answer(String qid, String answerId) {
        ExamSubmitRequestModel.QuestionModel q = new ExamSubmitRequestModel.QuestionModel();
        q.setQid(qid);
        q.setAnswer_id(answerId);
        return q;
    }
}
