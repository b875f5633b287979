/*
 * Walks the planner application: the pagers lead to PersonInfo, and each form's commit button
 * starts the next form, through Certification and Aptitude to CommitSucess. The helpers type into
 * fields, tap buttons and idle the main looper so the latest toast can be read, pick dialog items,
 * and run for-result screens by hand and feed their result back. The first test completes the
 * chain and then reopens the forms to find the entered values stored. The second checks each
 * form's validation order, filling one missing field at a time.
 */
package com.melvivel.client.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.activity.AptitudeActivity;
import com.melvivel.client.activity.CertificationActivity;
import com.melvivel.client.activity.CommitSucessActivity;
import com.melvivel.client.activity.ExpertiseActivity;
import com.melvivel.client.activity.PersonInfoActivity;
import com.melvivel.client.activity.TopicSettingActivity;
import com.melvivel.client.base.HomeBasePager;
import com.melvivel.client.ui.BecomeExpertPager;
import com.melvivel.client.ui.TestPager;
import com.melvivel.client.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Becoming a planner, from the pagers through PersonInfo, Certification and Aptitude to CommitSucess. */
@RunWith(RobolectricTestRunner.class)
public class BecomePlannerTest {

    /**
     * Builds and sets up the activity without checking the intent's target. Callers check it or
     * take the intent straight from the previous screen.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs posted work, such as a toast, before the latest toast is read.
     * If the click shows no toast, the returned text is whatever toast came before it.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Tapping the row opens a list dialog, and item is the zero-based index clicked in it.
     */
    private static void choose(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Runs the screen that a row starts for a result, taps its commit button and hands the result back. */
    private static void result(Activity a, int row, Class<? extends Activity> cls, int commit) {
        a.findViewById(row).performClick();
        // The child is built from the recorded request. Its result code and intent are then
        // delivered to a's onActivityResult as if the child had finished.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), request.getComponent().getClassName());
        Activity child = start(cls, request);
        child.findViewById(commit).performClick();
        shadowOf(a).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Compares the title's current color with the textwhite resource.
     */
    private static void assertWhiteTitle(Activity a) {
        assertEquals(a.getResources().getColor(R.color.textwhite),
                ((TextView) a.findViewById(R.id.tv_activity_title)).getCurrentTextColor());
    }

    @Test
    public void becomesAPlannerThroughTheWholeChain() {
        // A plain activity hosts each pager's root view so its buttons can start activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtils.put(host, "type", 1); // as HomeActivity stores it on every start
        Intent open = null;
        // Both pagers offer the same apply button to PersonInfo. After the loop, open holds
        // TestPager's intent, which the rest of the test reuses.
        for (HomeBasePager pager : new HomeBasePager[] { new BecomeExpertPager(host), new TestPager(host) }) {
            host.setContentView(pager.getRootView());
            // Idling lets the gallery fill before its child count is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(((Gallery) host.findViewById(R.id.pager_becomenr_pager)).getChildCount() > 0);
            host.findViewById(R.id.btn_becomenr_apply).performClick();
            open = next(host);
            assertEquals(PersonInfoActivity.class.getName(), open.getComponent().getClassName());
        }

        PersonInfoActivity person = start(PersonInfoActivity.class, open);
        type(person, R.id.et_personinfo_username, "王小明");
        // Item 1 is the second choice, shown below as "女".
        choose(person, R.id.tv_personinfo_sex, 1);
        type(person, R.id.et_personinfo_position, "理财经理");
        type(person, R.id.et_personinfo_abstract, "十年理财经验");
        // Each for-result screen returns to PersonInfo, which then marks its row "已设置".
        result(person, R.id.rl_personinfo_expertise, ExpertiseActivity.class, R.id.btn_expertise_commit);
        result(person, R.id.rl_personinfo_topicsetting, TopicSettingActivity.class, R.id.btn_topicsetting_commit);
        assertEquals("女", text(person, R.id.tv_personinfo_sex));
        assertEquals("已设置", text(person, R.id.tv_personinfo_expert));
        assertEquals("已设置", text(person, R.id.tv_personinfo_topic));
        // With every field filled, commit starts Certification instead of showing a missing-field
        // toast.
        click(person, R.id.btn_personinfo_commit);

        CertificationActivity cert = start(CertificationActivity.class, next(person));
        assertWhiteTitle(cert);
        type(cert, R.id.et_certification_username, "王小明");
        type(cert, R.id.et_certification_idnumber, "110101199001011234");
        click(cert, R.id.btn_certification_commit);

        AptitudeActivity aptitude = start(AptitudeActivity.class, next(cert));
        // Index 2 is the third type, which reappears below as "资格证种类3".
        choose(aptitude, R.id.rl_aptitude_type, 2);
        type(aptitude, R.id.et_aptitude_titleid, "A123");
        type(aptitude, R.id.et_aptitude_company, "某证券");
        choose(aptitude, R.id.rl_aptitude_post, 0);
        click(aptitude, R.id.btn_aptitude_commit);

        CommitSucessActivity done = start(CommitSucessActivity.class, next(aptitude));
        assertWhiteTitle(done);
        // Confirming on the done screen closes the whole chain, so all four screens finish.
        click(done, R.id.btn_aptitude_commit);
        for (Activity a : new Activity[] { person, cert, aptitude, done }) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }

        // The next visit finds what was entered.
        PersonInfoActivity again = start(PersonInfoActivity.class, open);
        // PersonInfo reopened with the same intent shows what was entered before.
        assertEquals("十年理财经验", text(again, R.id.et_personinfo_abstract));
        assertEquals("已设置", text(again, R.id.tv_personinfo_topic));
        assertEquals("已设置", text(again, R.id.tv_personinfo_expert));
        assertEquals("女", text(again, R.id.tv_personinfo_sex));
        // Certification and Aptitude are started with that same intent; only the stored values
        // they show are checked.
        assertEquals("王小明", text(start(CertificationActivity.class, open), R.id.et_certification_username));
        assertEquals("资格证种类3", text(start(AptitudeActivity.class, open), R.id.tv_aptitude_type));
        assertWhiteTitle(start(TopicSettingActivity.class, open));
    }

    @Test
    public void eachFormStopsAtItsFirstMissingField() {
        // Robolectric gives each test a new application, so nothing stored by the other test
        // appears here.
        PersonInfoActivity person = start(PersonInfoActivity.class, new Intent());
        // The empty rows keep their prompts, so the user sees where to tap.
        for (int row : new int[] { R.id.tv_personinfo_sex, R.id.tv_personinfo_address, R.id.tv_personinfo_expert, R.id.tv_personinfo_topic }) {
            // Each empty row has no text but keeps a non-empty hint.
            assertEquals("", text(person, row));
            assertTrue(((TextView) person.findViewById(row)).getHint().length() > 0);
        }
        // Each commit toasts the first empty field in form order. Filling that field moves the
        // toast on to the next one.
        assertEquals("请输入您的姓名", click(person, R.id.btn_personinfo_commit));
        type(person, R.id.et_personinfo_username, "王小明");
        assertEquals("请选择您的性别", click(person, R.id.btn_personinfo_commit));
        choose(person, R.id.tv_personinfo_sex, 0);
        assertEquals("请输入您当前的职位", click(person, R.id.btn_personinfo_commit));
        type(person, R.id.et_personinfo_position, "理财经理");
        assertEquals("请输入您的个人简介", click(person, R.id.btn_personinfo_commit));
        // A form with a missing field starts no next screen.
        assertEquals(null, next(person));

        CertificationActivity cert = start(CertificationActivity.class, new Intent());
        assertEquals("请输入您的真实姓名", click(cert, R.id.btn_certification_commit));
        type(cert, R.id.et_certification_username, "王小明");
        assertEquals("请输入您的身份证号", click(cert, R.id.btn_certification_commit));
        assertEquals(null, next(cert));

        AptitudeActivity aptitude = start(AptitudeActivity.class, new Intent());
        assertEquals("请选择您的资格证种类", click(aptitude, R.id.btn_aptitude_commit));
        choose(aptitude, R.id.rl_aptitude_type, 0);
        assertEquals("请输入您的资格证号", click(aptitude, R.id.btn_aptitude_commit));
        type(aptitude, R.id.et_aptitude_titleid, "A123");
        assertEquals("请输入您的公司名称", click(aptitude, R.id.btn_aptitude_commit));
        type(aptitude, R.id.et_aptitude_company, "某证券");
        assertEquals("请选择您所在的岗位", click(aptitude, R.id.btn_aptitude_commit));
        assertEquals(null, next(aptitude));
    }
}
