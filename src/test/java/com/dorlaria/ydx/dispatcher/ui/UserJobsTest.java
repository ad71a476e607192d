/*
 * Robolectric tests of the dispatcher's own screens, each run against a fresh test server from
 * setUp. Most tests start from TestSupport.loggedInMain, tap a control on MainActivity or a later
 * screen, and start the activity that tap launched. They then check labels, dialogs, started
 * intents or toasts, often after polling with waitUntil while a network call completes. Where the
 * server's state matters, results are read back through the app's API or the server's own queries.
 * The private helpers at the end read text, count adapter rows, build solid-colour bitmaps and
 * extract the bitmap an ImageView shows.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.TestSupport;
import com.dorlaria.ydx.dispatcher.adapter.AccountAdapter;
import com.dorlaria.ydx.dispatcher.dialog.ChoiceCarDialog;
import com.dorlaria.ydx.dispatcher.net.Api;
import com.dorlaria.ydx.dispatcher.util.ChoicePhotoUtils;
import com.dorlaria.ydx.dispatcher.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import server.DispatchServer;
import server.ServerTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dispatcher's own screens: profile and photo, hotline, settings, password, service place, income, drivers' cars. */
@RunWith(ServerTestRunner.class)
public class UserJobsTest {

    /**
     * Reset by setUp before every test; it is used to read sent SMS codes and to mark orders paid,
     * accepted or finished.
     */
    private DispatchServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void theProfileShowsTheDispatcherAndThePhotoOnTheServer() throws Exception {
        TestSupport.savedLogin(TestSupport.CELL);
        // A 60-pixel green PNG is written to the cache dir and uploaded as the head photo before
        // any screen opens, so the profile has a known photo to load.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(png)) {
            image(Color.GREEN, 60).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The multipart form carries the saved login's token and the file part; blockingFirst
        // makes the upload finish before MainActivity is opened.
        Api.getApiService().uploadHead(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", SPUtils.getInstance().getString("token"))
                .addFormDataPart("file", png.getName(), RequestBody.create(MediaType.parse("image/*"), png))
                .build()).blockingFirst();
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.car_user).performClick();
        // The car_user tap starts UserActivity; the intent it started is taken and the screen
        // started from it.
        UserActivity user = TestSupport.start(UserActivity.class, TestSupport.nextStarted());
        assertEquals("张伟", text(user, R.id.tv_name));
        assertEquals("男", text(user, R.id.tv_gender));
        assertEquals("人民广场站调度员", text(user, R.id.tv_work_property));
        assertEquals("310101199001011234", text(user, R.id.tv_card_num));
        assertEquals("张丽", text(user, R.id.tv_contact));
        assertEquals("13900000001", text(user, R.id.tv_contact_cell));
        // Glide loads the photo after the screen is shown, so the test polls until the view's
        // current drawable is Glide's bitmap drawable rather than a placeholder.
        TestSupport.waitUntil("the photo is loaded",
                () -> ((ImageView) user.findViewById(R.id.img_head)).getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // Pixel (5, 5) lies inside the 60-pixel image, so a green pixel there shows the uploaded
        // photo is the one displayed.
        assertEquals(Color.GREEN, shownBitmap(user.findViewById(R.id.img_head)).getPixel(5, 5));
    }

    @Test
    public void aNewPhotoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.car_user).performClick();
        // An ActivityController is kept rather than a bare activity so that recreate() can be
        // called later on the same screen.
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class, TestSupport.nextStarted()).setup();
        photoSource(screen.get(), R.id.tv_take_photo);

        // The camera takes the photo into the file the app named, as the device would.
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is the Uri the app asked the camera to write to; only its last path segment
        // is used to name the file below.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(
                new File(screen.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()))) {
            image(Color.BLUE, 64).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The host recreated the screen while the camera was in front.
        UserActivity user = screen.recreate().get();
        shadowOf(user).callOnActivityResult(ChoicePhotoUtils.REQUEST_CODE_TAKE_PHOTO, Activity.RESULT_OK, null);

        // The crop tool writes the cropped photo where the app asked.
        ShadowActivity.IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's EXTRA_OUTPUT Uri gives the path the app expects the cropped file at; a
        // 30-pixel green PNG is written there.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(cropped)) {
            image(Color.GREEN, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ... and again while the crop tool was.
        UserActivity shown = screen.recreate().get();
        // The crop result also reaches an instance recreated after the crop tool started, so the
        // cropped file's location must survive recreation too.
        shadowOf(shown).callOnActivityResult(ImageUtils.REQUEST_CODE_CROP, Activity.RESULT_OK, null);

        // The upload is asynchronous; the modify_success toast marks it as done.
        TestSupport.waitUntil("the photo is uploaded", () -> shown.getString(R.string.modify_success).equals(TestSupport.latestToast()));
        // Idling runs the posted work that sets the new bitmap on the image views.
        ShadowLooper.idleMainLooper();
        // Width 30 tells the cropped image apart from the 64-pixel camera image, so the cropped
        // file is the one shown.
        assertEquals(30, shownBitmap(shown.findViewById(R.id.img_head)).getWidth());
        assertEquals(Color.GREEN, shownBitmap(shown.findViewById(R.id.img_head)).getPixel(5, 5));
        // MainActivity's head image shows the new photo as well, not just UserActivity.
        assertEquals(Color.GREEN, shownBitmap(main.findViewById(R.id.img_head)).getPixel(5, 5));
        // The server's stored photo path is read back through userInfo, which uses the saved
        // token.
        String onServer = Api.getApiService().userInfo(Api.getRuestInfo()).blockingFirst().getData().getPhotoPath();
        assertTrue(onServer, onServer.startsWith("/upload/head/") && onServer.endsWith("bg_circle.png"));
    }

    @Test
    public void aGalleryPickWithoutAFileStartsNoCrop() {
        UserActivity user = TestSupport.start(UserActivity.class, new Intent(TestSupport.loggedInMain(), UserActivity.class));
        photoSource(user, R.id.tv_local_photo);
        ShadowActivity.IntentForResult gallery = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // No provider on this device answers for the picked image.
        shadowOf(user).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Null means the gallery result started no further activity, so no crop was asked for.
        assertNull(shadowOf(user).getNextStartedActivityForResult());
    }

    @Test
    public void theHotlineIsCalledOnceThePermissionIsGiven() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.car_user).performClick();
        UserActivity user = TestSupport.start(UserActivity.class, TestSupport.nextStarted());
        // Denying CALL_PHONE first makes the tap on the contact row request the permission instead
        // of dialling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        user.findViewById(R.id.fl_contact).performClick();
        ShadowLooper.idleMainLooper();
        // The recorded request gives the permission asked for and the request code, which must be
        // handed back with the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(user).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        // The user allows the call, as the host reports it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by calling onRequestPermissionsResult with that request code and
        // PERMISSION_GRANTED.
        user.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // After the grant, the screen shows a dialog holding the hotline number.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4000000000", ((TextView) call.findViewById(R.id.tv_cell)).getText().toString());
        call.findViewById(R.id.tv_call).performClick();
        Intent dial = TestSupport.nextStarted();
        // ACTION_CALL dials straight away, which is why the permission is needed; the data is the
        // tel: Uri of the same number.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = TestSupport.start(SettingActivity.class, TestSupport.nextStarted());
        // The settings row opens the same call dialog. CALL_PHONE is still granted from above, so
        // no second request is made before the dialog shows.
        settings.findViewById(R.id.l_contact_cell).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        assertEquals("tel:4000000000", TestSupport.nextStarted().getDataString());
    }

    @Test
    public void theSettingsShowTheVersionNumberAndPlaceAndOpenTheirScreens() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = TestSupport.start(SettingActivity.class, TestSupport.nextStarted());
        // The version row shows the version name 1.0; the number row shows the logged-in cell and
        // the place row the current service place.
        assertEquals("1.0", text(settings, R.id.tv_version));
        assertEquals(TestSupport.CELL, text(settings, R.id.tv_cell));
        assertEquals("人民广场站", text(settings, R.id.tv_service_point));

        // The service row starts the wheel-based ChoiceServicePlaceActivity, not the list-based
        // ChangeServicePlaceActivity.
        settings.findViewById(R.id.l_service).performClick();
        assertEquals(ChoiceServicePlaceActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.l_pwd).performClick();
        Intent password = TestSupport.nextStarted();
        assertEquals(ModifyPWDActivity.class.getName(), password.getComponent().getClassName());
        // The password screen gets the logged-in cell as the cell extra, which it shows prefilled.
        assertEquals(TestSupport.CELL, password.getStringExtra("cell"));

        // The protocol, service, version and number rows open nothing.
        for (int id : new int[]{R.id.tv_protocol, R.id.tv_service, R.id.tv_version, R.id.l_cell}) {
            ShadowLooper.idleMainLooper();
            settings.findViewById(id).performClick();
        }
        // No started activity is left on the application's queue, so none of the four rows in the
        // loop opened a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePasswordIsChangedWithASmsCodeAndThenLogsIn() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = TestSupport.start(SettingActivity.class, TestSupport.nextStarted());
        settings.findViewById(R.id.l_pwd).performClick();
        ModifyPWDActivity modify = TestSupport.start(ModifyPWDActivity.class, TestSupport.nextStarted());
        // The cell field is filled from the extra that SettingActivity passed in.
        assertEquals(TestSupport.CELL, text(modify, R.id.et_cell));
        modify.findViewById(R.id.btn_get_code).performClick();
        // Once the code request succeeds, focus moves to the code field; the test uses that as its
        // sign that the code was sent.
        TestSupport.waitUntil("the code is sent", () -> modify.findViewById(R.id.et_vcode).hasFocus());
        // The server returns the code it sent to this cell, so the test can type both a wrong code
        // and the right one.
        String code = server.sentCode(TestSupport.CELL);
        // The get-code button stays disabled after a send, so no second request is made at once.
        assertFalse(modify.findViewById(R.id.btn_get_code).isEnabled());

        ((EditText) modify.findViewById(R.id.et_vcode)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) modify.findViewById(R.id.et_pwd)).setText("654321");
        modify.findViewById(R.id.btn_submit).performClick();
        // The back end refuses the wrong code; the refusal arrives as a toast and the screen stays
        // open.
        TestSupport.waitUntil("the wrong code is refused", () -> "验证码错误".equals(TestSupport.latestToast()));
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.et_vcode)).setText(code);
        modify.findViewById(R.id.btn_submit).performClick();
        // With the right code the change succeeds and the screen finishes itself, then shows the
        // success toast.
        TestSupport.waitUntil("the screen closes", modify::isFinishing);
        assertEquals("密码修改成功！", TestSupport.latestToast());
        // After the change, the old password gets code 2 from the back end and the new password
        // gets 0, logged in.
        assertEquals(2, login(TestSupport.PASSWORD));
        assertEquals(0, login("654321"));
    }

    @Test
    public void theListScreenMovesTheDispatcherToAnotherPlace() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.ll_title).performClick();
        ChangeServicePlaceActivity change = TestSupport.start(ChangeServicePlaceActivity.class, TestSupport.nextStarted());
        // The list screen's header names the current place, which comes from the logged-in
        // dispatcher's profile.
        assertEquals("当前服务点： 人民广场站", text(change, R.id.tv_current_service_palce));
        RecyclerView places = change.findViewById(R.id.rv_service_palce);
        // The list is filled from the server asynchronously and holds two places: the places other
        // than the current one.
        TestSupport.waitUntil("the other places", () -> shown(places) == 2);
        assertEquals("虹桥枢纽站", text(places, 0, R.id.tv_airport_channel));
        assertEquals("浦东机场站", text(places, 1, R.id.tv_airport_channel));

        // Tapping the first row moves the dispatcher there, then the screen closes and shows the
        // success toast.
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitUntil("the screen closes", change::isFinishing);
        assertEquals("修改成功", TestSupport.latestToast());
        // MainActivity's place label updates after the change, so the test polls for it.
        TestSupport.waitUntil("the main screen shows the new place", () -> "虹桥枢纽站".equals(text(main, R.id.tv_service_palce)));
        // The app's cached user info now holds the new place, with id 2.
        assertEquals(2, App.getContext().getUserInfo().getDispatcher().getServicePlace().getId());
    }

    @Test
    public void theWheelScreenChangesThePlaceShownInTheSettings() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.tv_setting).performClick();
        SettingActivity settings = TestSupport.start(SettingActivity.class, TestSupport.nextStarted());
        settings.findViewById(R.id.l_service).performClick();
        ChoiceServicePlaceActivity choice = TestSupport.start(ChoiceServicePlaceActivity.class, TestSupport.nextStarted());
        assertEquals("人民广场站", text(choice, R.id.tv_servicedian));
        // The tap on xz_service is repeated on every poll until a popup is showing, so the test
        // does not depend on when the wheel becomes ready.
        TestSupport.waitUntil("the wheel opens", () -> {
            choice.findViewById(R.id.xz_service).performClick();
            ShadowLooper.idleMainLooper();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Turning the wheel to index 1 and confirming puts the second place into the screen's
        // label and dismisses the popup.
        TestSupport.turnTo(wheel.findViewById(R.id.wheel_picker), 1);
        wheel.findViewById(R.id.tv_queren).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("虹桥枢纽站", text(choice, R.id.tv_servicedian));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Submitting sends the chosen place to the server; SettingActivity's place row updates
        // after the change, so it is polled.
        choice.findViewById(R.id.tjsb).performClick();
        TestSupport.waitUntil("the settings show the new place", () -> "虹桥枢纽站".equals(text(settings, R.id.tv_service_point)));
        assertEquals("修改成功", TestSupport.latestToast());
        // userInfo reads the profile back from the server, showing the change was stored and not
        // only shown.
        assertEquals("虹桥枢纽站", Api.getApiService().userInfo(Api.getRuestInfo()).blockingFirst()
                .getData().getDispatcher().getServicePlace().getShortName());
    }

    @Test
    public void theIncomeShowsTotalsAndTheLedgerByPageAndARowsStops() {
        MainActivity main = TestSupport.loggedInMain();
        List<String> paid = new ArrayList<>();
        // The loop makes 21 paid orders: one more than the 20 rows of the first page, so the
        // second page holds exactly one row.
        for (int i = 0; i < 21; i++) {
            paid.add(OrderJobsTest.order(21, 2, 1));
            assertTrue(server.markPaid(paid.get(i)));
        }
        // Only the first order is accepted and finished, which is the only order the ledger below
        // shows as settleable.
        assertTrue(server.driverAccepts(paid.get(0)) && server.finishOrder(paid.get(0)));
        main.findViewById(R.id.tv_income).performClick();
        AccountActivity income = TestSupport.start(AccountActivity.class, TestSupport.nextStarted());
        RecyclerView rows = income.findViewById(R.id.rv_orders);
        TestSupport.waitUntil("the first page", () -> shown(rows) == 20);
        // The test expects 756.00 for all totals except last month: 21 orders at 36.00 each, all
        // from this month, and all of it available.
        assertEquals("756.00", text(income, R.id.tv_history));
        assertEquals("756.00", text(income, R.id.tv_this_month));
        assertEquals("0.00", text(income, R.id.tv_last_month));
        assertEquals("756.00", text(income, R.id.tv_can_use));
        // The row shows the order number through R.string.order_no, filled with the last five
        // characters of the full number.
        String first = income.getString(R.string.order_no, paid.get(0).substring(paid.get(0).length() - 5));
        // Adapter position 1 shows the first order, which the adapter's data holds at index 0;
        // positions run one ahead of data indices.
        assertEquals(first, text(rows, 1, R.id.tv_order_no));
        assertEquals("36.00", text(rows, 1, R.id.tv_order_price));
        assertEquals("可结算", text(rows, 1, R.id.tv_order_status));
        // The second order was paid but never finished, so its row is not settleable.
        assertEquals("不可结算", text(rows, 2, R.id.tv_order_status));

        View refresh = income.findViewById(R.id.refresh_orders);
        // The list is scrolled to its last row before the pull, so the pull with a negative
        // distance loads the next page.
        rows.scrollToPosition(20);
        ShadowLooper.idleMainLooper();
        TestSupport.pull(refresh, -600);
        TestSupport.waitUntil("the next page is added", () -> shown(rows) == 21);
        // After the second page arrives, data index 0 is still the first order: the new row is
        // added after the first page, not in front of it.
        assertEquals(paid.get(0), ((AccountAdapter) rows.getAdapter()).getData().get(0).getOrder_no());

        rows.scrollToPosition(21);
        ShadowLooper.idleMainLooper();
        // Position 21 holds the row the second page added; it must be scrolled into view first, or
        // there is no view holder for it.
        View last = rows.findViewHolderForAdapterPosition(21).itemView;
        last.performClick();
        // Tapping the row expands its detail panel asynchronously, showing the vehicle type, the
        // journey label and the stops list.
        TestSupport.waitUntil("the row expands", () -> last.findViewById(R.id.ll_order_detail).getVisibility() == View.VISIBLE);
        assertEquals("舒适型", ((TextView) last.findViewById(R.id.tv_vehicle_type)).getText().toString());
        assertEquals("单程", ((TextView) last.findViewById(R.id.tv_journey_size)).getText().toString());
        RecyclerView stops = last.findViewById(R.id.rv_journey);
        // Idling lets the nested stops list bind its rows before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("人民广场", text(stops, 0, R.id.tv_address));
        assertEquals("外滩", text(stops, 1, R.id.tv_address));

        rows.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Pulling down with a positive distance from the top refreshes, which reloads page 1 and
        // drops the list back to 20 rows.
        TestSupport.pull(refresh, 600);
        TestSupport.waitUntil("a refresh starts over at page 1", () -> shown(rows) == 20);
    }

    @Test
    public void anExpandedLedgerRowCountsItsLegs() {
        // The adapter is built directly with an empty list, since journeyInfo needs no loaded
        // data.
        AccountAdapter adapter = new AccountAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // A count of 2 gives the number followed by 程, unlike the single-leg label the income test
        // shows for one leg.
        assertEquals("2程", adapter.journeyInfo(2));
    }

    @Test
    public void aDriverIsGivenAFreeCarOrToldThereIsNone() {
        MainActivity main = TestSupport.loggedInMain();
        main.findViewById(R.id.tv_driver_car).performClick();
        DriverCarActivity cars = TestSupport.start(DriverCarActivity.class, TestSupport.nextStarted());
        RecyclerView rows = cars.findViewById(R.id.rv_driver_car);
        // The adapter is set only once the drivers arrive, so the wait checks for it before
        // counting the five rows.
        TestSupport.waitUntil("the drivers", () -> rows.getAdapter() != null && shown(rows) == 5);
        assertEquals("王强", text(rows, 0, R.id.tv_driver));
        assertEquals("沪A10001", text(rows, 0, R.id.tv_car));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The free cars are offered in a ChoiceCarDialog fragment, found by the tag it was shown
        // with once the server has answered.
        TestSupport.waitUntil("the free cars", () -> cars.getSupportFragmentManager().findFragmentByTag("") instanceof ChoiceCarDialog);
        ShadowLooper.idleMainLooper();
        View dialog = cars.getSupportFragmentManager().findFragmentByTag("").getView();
        // Turning the car wheel to index 1 and pressing verify assigns that car to the first
        // driver.
        TestSupport.turnTo(dialog.findViewById(R.id.wp_car), 1);
        dialog.findViewById(R.id.tv_verify).performClick();
        TestSupport.waitUntil("the car is changed", () -> "修改车辆成功。".equals(TestSupport.latestToast()));

        // The third driver's row gets the no-free-car toast instead of a dialog.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSupport.waitUntil("no free car", () -> "没有可用车辆。".equals(TestSupport.latestToast()));

        // A fresh DriverCarActivity reloads the list from the server, so the first driver now
        // shows the car picked from the wheel.
        main.findViewById(R.id.tv_driver_car).performClick();
        DriverCarActivity again = TestSupport.start(DriverCarActivity.class, TestSupport.nextStarted());
        RecyclerView now = again.findViewById(R.id.rv_driver_car);
        TestSupport.waitUntil("the drivers again", () -> now.getAdapter() != null && shown(now) == 5);
        assertEquals("沪A20009", text(now, 0, R.id.tv_car));
    }

    /** The back end's answer to a login with the password (0: logged in). */
    private static int login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("cell", TestSupport.CELL);
        params.put("password", password);
        // blockingFirst waits for the back end's answer, and only its code is returned.
        return Api.getApiService().login(Api.getRuestInfo(params)).blockingFirst().getCode();
    }

    /** Taps the photo and picks a source from the dialog. */
    private static void photoSource(UserActivity user, int source) {
        user.findViewById(R.id.img_head).performClick();
        // Idling after each tap lets the source dialog show and then lets the chosen source start
        // its activity.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap image(int color, int size) {
        // A square ARGB_8888 bitmap filled with one colour, so any pixel checked inside it has
        // that colour.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The bitmap an image view shows, whether Glide or the app set it. */
    private static Bitmap shownBitmap(View view) {
        // getCurrent unwraps container drawables; a Glide drawable gives its bitmap, and any other
        // drawable is cast to BitmapDrawable and throws if it is not one.
        Drawable drawable = ((ImageView) view).getDrawable().getCurrent();
        return drawable instanceof GlideBitmapDrawable
                ? ((GlideBitmapDrawable) drawable).getBitmap() : ((BitmapDrawable) drawable).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows a list holds. */
    private static int shown(RecyclerView rows) {
        // Counts the adapter's data items, not laid-out views, so rows off screen are counted and
        // the header row is not.
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private static String text(RecyclerView rows, int position, int id) {
        // Idling lets pending layout bind the rows first; findViewHolderForAdapterPosition returns
        // null for a position not laid out, so callers scroll first.
        ShadowLooper.idleMainLooper();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
