/*
 * Checks the rules behind stored exams. It covers how re-inserting a question treats a saved
 * answer, whether the options list survives its JSON column, whether the timer resumes from saved
 * time and sends the time taken, and whether three parcelable models keep every field through a
 * Parcel. stored and insert turn the repository's asynchronous calls into blocking ones by idling
 * until a result or a completion callback arrives. ExamJobsTest reuses stored.
 */
package com.app.pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import com.app.pharma.database.Options;
import com.app.pharma.database.Question;
import com.app.pharma.database.QustionRepository;
import com.app.pharma.models.DashboardResponseModel;
import com.app.pharma.models.ResultResponseModel;
import com.app.pharma.models.TestModel;
import com.app.pharma.pharmasapience.R;
import com.app.pharma.ui.test.TestActivity;
import com.app.pharma.utils.AppSharedPref;
import com.app.pharma.utils.BundleConstant;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

    /** The test's questions as Room holds them, read through the repository's LiveData. */
    @SuppressWarnings("unchecked")
    static List<Question> stored(Context context, String testId) {
        // A one-element array gives the observer lambda a slot to write into, because Java lambdas
        // cannot assign to captured locals.
        List<Question>[] out = new List[1];
        // observeForever needs no lifecycle owner, so the list is delivered as soon as the
        // LiveData has a value.
        new QustionRepository(context).getAllQuestions(testId).observeForever(list -> out[0] = list);
        TestSupport.idleUntil(() -> out[0] != null);
        return out[0];
    }

    private static void insert(QustionRepository repo, String testId, Question... questions) {
        boolean[] done = {false};
        // The completion callback sets the flag, and the caller waits on it so that later reads
        // see the insert.
        repo.insertQuestions(testId, Arrays.asList(questions), () -> done[0] = true);
        TestSupport.idleUntil(() -> done[0]);
    }

    /**
     * Builds a question with two options: a filled first option whose id is the question id
     * followed by 1, so 9001 gives 90011, and an empty second option.
     */
    private static Question question(int id, int version, String testId) {
        Question q = new Question();
        q.setQuestion_id(id);
        q.setQuestion_version(version);
        q.setTest_id(testId);
        Options a = new Options();
        a.setId(id + "1");
        // The quotes, ampersand and accented letter check that the JSON column keeps escaped and
        // non-ASCII text intact.
        a.setAnswer_e("<p>\"A\" & é</p>");
        a.setCorrect("1");
        a.setQuestion_id("" + id);
        a.setOptionId(7);
        q.setAnswers(Arrays.asList(a, new Options()));
        return q;
    }

    @Test
    public void storedAnswerIsReplacedOnlyByANewerQuestionVersion() {
        Context context = RuntimeEnvironment.getApplication();
        QustionRepository repo = new QustionRepository(context);
        insert(repo, "r1", question(9001, 1, "r1"));
        Question answered = question(9001, 1, "r1");
        answered.setAnswerId("90011");
        answered.getAnswers().get(0).setSelected(true);
        // The user's answer is saved over version 1 before the same version arrives again.
        repo.updateQuestion(answered);
        insert(repo, "r1", question(9001, 1, "r1"));
        Question kept = stored(context, "r1").get(0);
        // Re-inserting version 1 kept both the answer id and the selected flag.
        assertEquals("90011", kept.getAnswerId());
        assertTrue(kept.getAnswers().get(0).isSelected());
        insert(repo, "r1", question(9001, 2, "r1"));
        Question replaced = stored(context, "r1").get(0);
        assertEquals(2, replaced.getQuestion_version());
        // Version 2 replaced the row, so its answer id is back to empty.
        assertEquals("", replaced.getAnswerId());
    }

    @Test
    public void optionsListRoundTripsThroughItsJsonColumn() {
        Context context = RuntimeEnvironment.getApplication();
        insert(new QustionRepository(context), "r2", question(9002, 1, "r2"));
        List<Options> back = stored(context, "r2").get(0).getAnswers();
        // Both options come back, including the empty second one.
        assertEquals(2, back.size());
        Options a = back.get(0);
        assertEquals(Arrays.asList("90021", "<p>\"A\" & é</p>", "1", "9002", 7),
                Arrays.asList(a.getId(), a.getAnswer_e(), a.getCorrect(), a.getQuestion_id(), a.getOptionId()));
    }

    @Test
    public void timerResumesFromSavedTimeAndSubmitsTimeTaken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String token = TestSupport.signIn(context, "7300000903", true);
        TestModel model = new TestModel();
        model.setTestId("1002");
        Intent intent = new Intent(context, TestActivity.class).putExtra(BundleConstant.INSTANCE.getKEY_TEST_BEAN(), model);
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity test = controller.get();
        ViewPager pager = test.findViewById(R.id.vpQuestion);
        TestSupport.idleUntil(() -> pager.getAdapter().getCount() == 5);
        // 10 minutes: 2.5 used, the screen is left and resumed, 1 more used: 6.5 remain, 10 - 6 = 4 taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        controller.pause();
        // Pausing saves the remaining time, 600 000 − 150 000 = 450 000 ms, with 1 500 ms allowed
        // for timer ticks.
        assertEquals(450_000, new AppSharedPref(context).getLapesedTime("1002"), 1_500);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        test.findViewById(R.id.btnSubmit).performClick();
        UserJobsTest.pressOk();
        TestSupport.idleUntil(test::isFinishing);
        // The time taken is read back from the server's user-result response for test 1002, so
        // this checks what was actually submitted.
        assertEquals("4", TestSupport.api("user-result/1002", token).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("time_duration").getAsString());
    }

    @Test
    public void parcelableModelsRoundTrip() throws Exception {
        roundTrip(new TestModel(), TestModel.CREATOR);
        roundTrip(new ResultResponseModel.Result(), ResultResponseModel.Result.CREATOR);
        roundTrip(new DashboardResponseModel.DashBoardItem(), DashboardResponseModel.DashBoardItem.CREATOR);
    }

    /** Fills every field with a distinct value, writes the model to a Parcel and reads it back through its CREATOR. */
    private static <T extends Parcelable> void roundTrip(T model, Parcelable.Creator<T> creator) throws Exception {
        // n counts instance fields so that each one gets a distinct value. A String field gets its
        // own name, an int field gets n, and any other type is set as the float n + 0.5, so a
        // third field of type float becomes 3.5.
        int n = 0;
        for (Field f : model.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            n++;
            if (f.getType() == String.class) f.set(model, f.getName());
            else if (f.getType() == int.class) f.setInt(model, n);
            else f.setFloat(model, n + 0.5f);
        }
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Reading must start at the beginning of what was written.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        for (Field f : model.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            // Static fields such as CREATOR are skipped. Each instance field is compared with
            // equals, and its name is the failure message.
            if (!Modifier.isStatic(f.getModifiers())) assertEquals(f.getName(), f.get(model), f.get(back));
        }
    }
}
