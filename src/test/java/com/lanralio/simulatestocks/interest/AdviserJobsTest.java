/*
 * Drives the adviser application end to end under Robolectric against the local StubServer. A
 * logged-in user opens the fourth main tab and taps the adviser entry. The user then fills
 * InterestActivity, supplies an ID photo in UploadPhotoActivity, picks tags in SubmitExamActivity
 * and lands on ExamResultActivity. newUser sets the shared fields server, mobile and main before
 * every test. Robolectric does not launch activities, so the helpers take each started intent from
 * the parent's shadow, build the child from it and feed the child's result back. server.review
 * decides the application, and the tests then check what the store received and what each screen
 * shows.
 */
package com.lanralio.simulatestocks.interest;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanralio.common_library.view.WheelView;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.combination.CombinationActivity;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.sqlitedo.CertifyDbDao;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 9, job 15: a new user applies to become an adviser (投顾入驻); the stand-in's review decides. */
@RunWith(RobolectricTestRunner.class)
public class AdviserJobsTest {

    /**
     * The ID number the form accepts; apply submits it and then checks that the server stored this
     * exact value under idCardNo.
     */
    private static final String ID_CARD = "11010519491231002X";
    private StubServer server;
    private String mobile;
    private MainActivity main;

    @Before
    public void newUser() {
        server = StubServer.ensureStarted();
        // login returns the logged-in user's mobile, and later lookups in server.store use it as
        // the key, as in byMobile(mobile) and smsCodeFor(mobile).
        mobile = AppDriver.login("pass123");
        SharedKit.saveFirstState(RuntimeEnvironment.getApplication(), false);
        main = open(MainActivity.class);
        ((TextView) ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(3)).performClick();
        // Tabbar child index 3 is the fourth tab, the page that holds lay_inverst, which
        // tapAdviser clicks; the idle lets that page settle first.
        idle(300);
    }

    /** 我的 → 投顾入驻: the screen the status check opens. */
    private Intent tapAdviser() {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above drains every intent already started from main, so the intent read below
        // belongs to this tap and not to an earlier screen.
        tap(main, R.id.lay_inverst);
        // peekNextStartedActivity leaves the intent queued so the next line can take it; the
        // status check may take up to 10000 ms to start a screen.
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the flow opened a different screen than the caller expects, before any
        // view lookups on the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle(600);
        return a;
    }

    /** Opens the list the form started for a result, taps row i and hands the result back. */
    private static CertifyJobActivity pick(Activity form, int i) {
        // The form started the list for a result; the request keeps the intent that receiveResult
        // later matches to the right request code.
        IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        CertifyJobActivity list = start(CertifyJobActivity.class, req.intent);
        ListView lv = (ListView) list.findViewById(R.id.lv_certify_job);
        lv.performItemClick(lv.getChildAt(i), i, i);
        // Tapping a row must finish the list, otherwise its result code and intent are not final.
        assertTrue(list.isFinishing());
        // Hands the list's result to the form's onActivityResult, which is what updates the tapped
        // text field.
        shadowOf(form).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    /** Types text key by key into a cleared field. */
    private static void type(Activity a, int id, String text) {
        EditText et = (EditText) a.findViewById(id);
        // Clearing first makes typing replace the text; appending one character at a time lets
        // input filters and watchers act per keystroke, as formChecksEachField relies on when
        // "1101_" becomes "1101".
        et.getText().clear();
        for (char c : text.toCharArray())
            et.append(String.valueOf(c));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static View preset(SubmitExamActivity s, int i) {
        // Returns the button inside grid cell i, not the cell, because enabled state and clicks
        // are on btn_operate.
        return ((GridView) s.findViewById(R.id.gridview_operate)).getChildAt(i).findViewById(R.id.btn_operate);
    }

    /** Fills the form: 证券从业资格/客户经理, 1990, 天津市, the SMS code the phone got (or code). */
    private void fill(InterestActivity form, String idCard, String code) {
        assertTrue(until(() -> !CertifyDbDao.getInstance(form).selectAll().isEmpty(), 10000)); // the categories: a reply, then the cache
        tap(form, R.id.tv_certify_type);
        // Row 1 gives 证券从业资格, which apply asserts and which the server stores as certification_id
        // 2.
        pick(form, 1);
        tap(form, R.id.tv_job);
        // Row 1 of the job list, which is only offered once a category is set, gives 客户经理, stored
        // as position_id 4.
        pick(form, 1);
        tap(form, R.id.tv_jobage);
        // Accepting the year dialog without moving it yields 1990, as apply's startsWith check and
        // employ_time show.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        tap(form, R.id.tv_area);
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.wv_province)).setDefault(1);
        // With the province wheel at index 1 the area text becomes 天津市和平区, and only the district
        // 和平区 is sent as city.
        area.findViewById(R.id.btn_ok).performClick();
        type(form, R.id.et_ogtname, "华泰证券");
        type(form, R.id.et_certify_num, "S0570100010001");
        type(form, R.id.et_realname, "张三");
        type(form, R.id.et_identity, idCard);
        // Without the reset, an older toast would satisfy the wait below before this tap's reply
        // arrives.
        ShadowToast.reset();
        tap(form, R.id.btn_getvalid_code);
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("已发送验证码到您的手机", ShadowToast.getTextOfLatestToast());
        // A null code means reading the code the server recorded for this mobile;
        // formChecksEachField passes null too and overwrites it later.
        type(form, R.id.et_validate_code, code == null ? server.store.smsCodeFor(mobile) : code);
    }

    /** The whole application from the form to the result screen; returns what the user then sees. */
    private ExamResultActivity apply(Intent formIntent) {
        // formIntent comes either from tapAdviser on a first application or from the rejected
        // result screen's 重新填写资料 button.
        InterestActivity form = start(InterestActivity.class, formIntent);
        // The phone field is prefilled with the logged-in mobile, which is also where the SMS code
        // is sent.
        assertEquals(mobile, text(form, R.id.et_phone_num));
        fill(form, ID_CARD, null);
        assertEquals("证券从业资格", text(form, R.id.tv_certify_type));
        assertEquals("客户经理", text(form, R.id.tv_job));
        assertTrue(text(form, R.id.tv_jobage).startsWith("1990年至今("));
        assertEquals("天津市和平区", text(form, R.id.tv_area));
        tap(form, R.id.btn_next);
        // ID photo: album → crop → upload
        IntentForResult toUpload = shadowOf(form).getNextStartedActivityForResult();
        UploadPhotoActivity upload = start(UploadPhotoActivity.class, toUpload.intent);
        // 下一步 stays disabled until a cropped photo has been uploaded.
        assertFalse(enabled(upload, R.id.btn_next));
        tap(upload, R.id.btn_click_mark);
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_camera).performClick();
        IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        // Answering the picker with a content URI makes the screen request a crop of that image
        // next.
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 30×30 bitmap in the "data" extra, which the screen uploads.
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The upload runs asynchronously; the button enabling is the only signal that it finished.
        assertTrue(until(() -> enabled(upload, R.id.btn_next), 10000));
        tap(upload, R.id.btn_next);
        // tags, agreement, submit
        IntentForResult toSubmit = shadowOf(upload).getNextStartedActivityForResult();
        SubmitExamActivity submit = start(SubmitExamActivity.class, toSubmit.intent);
        // Submitting needs at least one tag, and none is chosen yet.
        assertFalse(enabled(submit, R.id.btn_submit));
        preset(submit, 0).performClick();
        type(submit, R.id.et_custom, "量化");
        // The two-character custom tag leaves 确认 disabled, while the four-character one on the
        // next line is accepted.
        assertFalse(enabled(submit, R.id.btn_confirm));
        type(submit, R.id.et_custom, "量化选股");
        tap(submit, R.id.btn_confirm);
        type(submit, R.id.et_intro, "十年券商研究经验");
        tap(submit, R.id.btn_submit);
        // Submission goes through a confirmation dialog; the request is sent only after its 确认.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(until(() -> submit.isFinishing(), 10000));
        JsonObject sent = server.store.byMobile(mobile).iaApply;
        // Key/value pairs checked against the submitted JSON; tags joins preset 0 (基本面分析) and the
        // custom tag with a comma.
        String[] want = {"ia_name", "张三", "idCardNo", ID_CARD, "certification_id", "2", "position_id", "4", "city", "和平区",
                "employ_time", "1990", "tags", "基本面分析,量化选股", "intro", "十年券商研究经验", "mobile", mobile};
        for (int i = 0; i < want.length; i += 2)
            assertEquals(want[i], want[i + 1], sent.get(want[i]).getAsString());
        // identification_photo must name an image the server actually received from the upload
        // step.
        assertTrue(server.store.images.containsKey(sent.get("identification_photo").getAsString()));
        // Submitting stores status 0 locally, the value read while the application is under
        // review.
        assertEquals(0, SharedKit.getIaStatus(main));
        // the chain closes: submit → upload → form
        assertTrue(submit.isFinishing());
        // Each finished child's result is fed to its parent so each parent finishes in turn; the
        // null data shows that only the result code matters here.
        shadowOf(upload).receiveResult(toSubmit.intent, shadowOf(submit).getResultCode(), null);
        assertTrue(upload.isFinishing());
        shadowOf(form).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), null);
        assertTrue(form.isFinishing());
        // Before finishing, submit started the result screen, which is what the user sees next.
        return start(ExamResultActivity.class, shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void applyThenRejectedReapplyThenApproved() {
        ExamResultActivity result = apply(tapAdviser());
        assertEquals("您的资料已提交，正在审核中", text(result, R.id.tv_desc));
        // under review: the entry shows the same; the stand-in's review rejects it
        assertEquals("您的资料已提交，正在审核中", text(start(ExamResultActivity.class, tapAdviser()), R.id.tv_desc));
        // review must report that it found and decided this mobile's application; the reason
        // string is shown later in tv_reson.
        assertTrue(server.review(mobile, false, "证书编号无法核实"));
        // Each tapAdviser reruns the status check, so the entry now opens the rejected state.
        ExamResultActivity rejected = start(ExamResultActivity.class, tapAdviser());
        assertEquals("抱歉，您的资料未通过审核，理由如下:", text(rejected, R.id.tv_desc));
        assertEquals("证书编号无法核实", text(rejected, R.id.tv_reson));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.lay_reson).getVisibility());
        assertEquals("重新填写资料", text(rejected, R.id.btn_complete));
        tap(rejected, R.id.btn_complete);
        // 重新填写资料 finishes this screen after starting a fresh form, whose intent is reused at the
        // next apply.
        assertTrue(rejected.isFinishing());
        // re-apply (categories now come from the local cache), then approved
        apply(shadowOf(rejected).getNextStartedActivity());
        // Approval with an empty reason; the entry then opens the approved state.
        assertTrue(server.review(mobile, true, ""));
        ExamResultActivity approved = start(ExamResultActivity.class, tapAdviser());
        assertTrue(text(approved, R.id.tv_desc).startsWith("您已经是投资顾问了"));
        tap(approved, R.id.btn_complete);
        // The approved screen's button leads to the combination screen.
        assertEquals(CombinationActivity.class.getName(),
                shadowOf(approved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksEachField() {
        InterestActivity form = start(InterestActivity.class, tapAdviser());
        // An empty form keeps 下一步 disabled.
        assertFalse(enabled(form, R.id.btn_next));
        tap(form, R.id.tv_job);
        // The job list depends on the chosen category, so tapping it first only shows a toast.
        assertEquals("请先选择证书类别", ShadowToast.getTextOfLatestToast());
        // only letters, digits (and Chinese for names) are kept; at most 18 for the ID number
        type(form, R.id.et_identity, "1101_");
        assertEquals("1101", text(form, R.id.et_identity));
        type(form, R.id.et_phone_num, "1234567890");
        // Ten digits keep the code button disabled; eleven enable it, but the number below still
        // fails the format check.
        assertFalse(enabled(form, R.id.btn_getvalid_code));
        type(form, R.id.et_phone_num, "12345678901");
        tap(form, R.id.btn_getvalid_code);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phone_num, mobile);
        // This ID differs from ID_CARD only in its last character, and the form rejects it on 下一步.
        fill(form, "110105194912310021", null);
        tap(form, R.id.btn_next);
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_identity, ID_CARD);
        String code = server.store.smsCodeFor(mobile);
        // Picks a six-digit code guaranteed to differ from the real one, whichever the server
        // issued.
        type(form, R.id.et_validate_code, code.equals("000000") ? "000001" : "000000");
        tap(form, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // the current row again: no new choice
        tap(form, R.id.tv_certify_type);
        // Choosing the row that is already selected finishes the list with RESULT_CANCELED and
        // leaves the field as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick(form, 1)).getResultCode());
        assertEquals("证券从业资格", text(form, R.id.tv_certify_type));
        // another category clears the job, and 下一步 waits for a new one
        assertTrue(enabled(form, R.id.btn_next));
        tap(form, R.id.tv_certify_type);
        // Row 2 gives 基金从业资格; changing the category empties the job, and 下一步 disables again.
        pick(form, 2);
        assertEquals("基金从业资格", text(form, R.id.tv_certify_type));
        assertEquals("", text(form, R.id.tv_job));
        assertFalse(enabled(form, R.id.btn_next));
    }

    /** At most three tags: a full set locks presets and 添加; submitting needs a tag and the agreement. */
    @Test
    public void tagsAndAgreementGateSubmit() {
        // Opened directly with an empty InterestInfo extra, so the tag rules are tested without
        // the form and upload steps.
        SubmitExamActivity submit = open(SubmitExamActivity.class, "interestInfo", new InterestInfo());
        // Presets 0 to 2 fill all three slots, and slot 3 shows preset 2's text.
        for (int i = 0; i < 3; i++)
            preset(submit, i).performClick();
        idle(100);
        assertEquals("长线操作", text(submit, R.id.btn_3));
        assertFalse(preset(submit, 4).isEnabled());
        type(submit, R.id.et_custom, "量化选股");
        // Even valid custom text cannot be added while all three slots are full.
        assertFalse(enabled(submit, R.id.btn_confirm));
        // With tags present and the agreement box as it starts, submit is enabled; unchecking it
        // disables submit.
        assertTrue(enabled(submit, R.id.btn_submit));
        ((CheckBox) submit.findViewById(R.id.checkbox)).setChecked(false);
        assertFalse(enabled(submit, R.id.btn_submit));
        ((CheckBox) submit.findViewById(R.id.checkbox)).setChecked(true);
        // deleting the second frees the slot and every preset not chosen
        tap(submit, R.id.img_2);
        idle(100);
        // Removing slot 2 shifts the later tag left, so 长线操作 moves from slot 3 to slot 2.
        assertEquals("长线操作", text(submit, R.id.btn_2));
        assertTrue(preset(submit, 4).isEnabled());
        // Preset 0 is still among the chosen tags, so it stays disabled while unchosen presets
        // such as 4 reopen.
        assertFalse(preset(submit, 0).isEnabled());
        type(submit, R.id.et_custom, "量化选股");
        assertTrue(enabled(submit, R.id.btn_confirm));
        assertTrue(enabled(submit, R.id.btn_submit));
    }
}
