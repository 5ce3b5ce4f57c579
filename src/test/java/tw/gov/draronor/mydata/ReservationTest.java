/*
 * Exercises the online reservation flow under Robolectric: booking, items per office, inquiry and
 * cancellation. Each test starts from a fresh main menu after the gateway starts. The private
 * helpers chain the navigation. myBid reaches the reservation menu. item walks the precautions and
 * the office choice, then ticks one named item. slots passes the item precautions and waits for
 * the form to show its setting type. query fills and sends the public inquiry form. Offices and
 * cities are chosen by picker position, and item rows are found by searching the window's view
 * tree for a matching childText. Most checks read AppHost's dialog text by substring.
 */
package tw.gov.draronor.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.common.KeyStoreCipher;
import tw.gov.draronor.mydata.activity.MainMenuActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORLoginResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisItemResultActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORRisSelectActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitDataInputActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemPrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitPrecautionActivity;
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitResultActivity;
import tw.gov.draronor.mydata.myBid.MyBidMainActivity;

/** B7 reservations: book, inquire and cancel, items per office, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows every item row without scrolling
public class ReservationTest {
    /**
     * A new main menu per test, so every navigation starts from the same screen.
     */
    private MainMenuActivity menu;

    @Before
    public void setUp() {
        AppHost.startGateway();
        menu = AppHost.menu();
    }

    @Test
    public void bookingAGeneralItemShowsTheResult() {
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        // City 0, office 0 is the office named in the result below. Its general item takes first
        // date and first slot, so the booked time ends in 09:00.
        ORSubmitDataInputActivity input = slots(item(0, 0, "戶籍謄本"));
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        ORSubmitResultActivity result = AppHost.waitForNext(ORSubmitResultActivity.class);
        assertEquals("臺北市中正區戶政事務所", AppHost.text(result, R.id.RisNameTV));
        assertEquals("戶籍謄本", AppHost.text(result, R.id.reservationItemTV));
        assertEquals("王大明", AppHost.text(result, R.id.userNameTV));
        assertTrue(AppHost.text(result, R.id.documentsTV).contains("身分證"));
        assertTrue(AppHost.text(result, R.id.reservationTimeTV).endsWith("09:00"));

        // The same slot once more: taken by the booking above.
        input.findViewById(R.id.nextPageBtn).performClick();
        // The form is still open after the booking, so resubmitting sends the same slot again, and
        // the gateway answers that it is full.
        AppHost.waitFor(() -> AppHost.dialogText().contains("此時段已額滿"));
    }

    @Test
    public void bookingForAnL2AccountOfAnOfficeTheAppDoesNotList() {
        AppHost.logIn(menu, "C120616061", "tester05", "pass1357");
        ORSubmitDataInputActivity input = slots(item(0, 0, "戶籍謄本"));
        // For this L2 account the form leaves the city and region pickers enabled. The test
        // therefore picks the household city (index 1) and region (index 0) itself.
        assertTrue(input.findViewById(R.id.cityPickerBtn).isEnabled() && input.findViewById(R.id.regionPickerBtn).isEnabled());
        AppHost.pick(input, R.id.cityPickerBtn, 1);
        AppHost.pick(input, R.id.regionPickerBtn, 0);
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        assertEquals("周文傑", AppHost.text(AppHost.waitForNext(ORSubmitResultActivity.class), R.id.userNameTV));
    }

    @Test
    public void bookingForAnL3AccountOfAnOfficeTheAppDoesNotList() {
        // For this L3 account no city or region is picked; the date and time alone are enough to
        // book.
        AppHost.logIn(menu, "C220616063", "tester06", "pass9753");
        ORSubmitDataInputActivity input = slots(item(0, 0, "戶籍謄本"));
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        assertEquals("周文琪", AppHost.text(AppHost.waitForNext(ORSubmitResultActivity.class), R.id.userNameTV));
    }

    @Test
    public void formTurnedAfterItsSlotsCameKeepsThem() {
        ORSubmitDataInputActivity input = slots(item(0, 0, "戶籍謄本"));
        // Builds a second form from the first one's intent. recreate() then destroys and rebuilds
        // it, as a rotation would. The rebuilt form must still offer slot 0 as 09:00.
        ActivityController<ORSubmitDataInputActivity> form =
                Robolectric.buildActivity(ORSubmitDataInputActivity.class, input.getIntent()).setup();
        AppHost.waitFor(() -> !AppHost.text(form.get(), R.id.settingTypeTV).isEmpty());
        ORSubmitDataInputActivity turned = form.recreate().get();
        AppHost.waitFor(() -> !AppHost.text(turned, R.id.settingTypeTV).isEmpty());
        AppHost.pick(turned, R.id.datePickerBtn, 0);
        AppHost.pick(turned, R.id.timePickerBtn, 0);
        assertEquals("09:00", AppHost.text(turned, R.id.timePickerBtn));
    }

    @Test
    public void inquiryListsTheBookingsAndCancelsAFutureOne() throws Exception {
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        ORSubmitDataInputActivity input = slots(item(0, 0, "戶籍謄本"));
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        AppHost.waitForNext(ORSubmitResultActivity.class);

        // After a booking, the logged-in inquiry lists two rows. The first is confirmed and has no
        // cancel button; the second is the new 戶籍謄本 booking.
        myBid().findViewById(R.id.onlineReservationResultBtn).performClick();
        ORLoginResultActivity list = AppHost.next(ORLoginResultActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.cancelBtn).getVisibility());
        assertEquals("已確認", text(rows.getChildAt(0), R.id.statusTV));
        assertTrue(text(rows.getChildAt(1), R.id.settingTypeTV).contains("戶籍謄本"));
        // Cancelling asks for confirmation first. After the confirm the list reloads, still with
        // two rows, the second now cancelled and without its cancel button.
        rows.getChildAt(1).findViewById(R.id.cancelBtn).performClick();
        assertTrue(AppHost.dialogText().contains("確定取消本次預約"));
        AppHost.confirm();
        AppHost.waitFor(() -> rows.getChildCount() == 2 && "已取消".equals(text(rows.getChildAt(1), R.id.statusTV)));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.cancelBtn).getVisibility());

        // With a stale token, opening the menu alone raises no timeout. Only the inquiry request
        // brings the login-timeout dialog.
        KeyStoreCipher.encrypt("LOGIN_TOKEN_CODE", "stale-token");
        MyBidMainActivity myBid = myBid();
        assertFalse(AppHost.dialogText().contains("登入逾時"));
        myBid.findViewById(R.id.onlineReservationResultBtn).performClick();
        AppHost.next(ORLoginResultActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("登入逾時，請重新登入"));
    }

    @Test
    public void itemsPerOfficeShowsBothGroupsAndTheMessages() {
        myBid().findViewById(R.id.onlineReservationRisBtn).performClick();
        ORRisItemActivity office = AppHost.next(ORRisItemActivity.class);
        AppHost.pick(office, R.id.cityPickerBtn, 0);
        AppHost.pick(office, R.id.regionPickerBtn, 0);
        office.findViewById(R.id.submitBtn).performClick();
        ORRisItemResultActivity items = AppHost.next(ORRisItemResultActivity.class);
        // The office's notice arrives as a dialog. Waiting for it means the items have loaded, and
        // both groups' headings and items can be read.
        AppHost.waitFor(() -> AppHost.dialogText().contains("夜間服務"));
        List<String> shown = shown(items);
        assertTrue(shown.contains("一般預約項目") && shown.contains("例假日結婚登記"));
        assertTrue(shown.contains("護照親辦") && shown.contains("結婚登記（例假日）"));
    }

    @Test
    public void officeWithoutItemsAndFormsWithNothingPicked() {
        myBid().findViewById(R.id.onlineReservationRisBtn).performClick();
        ORRisItemActivity office = AppHost.next(ORRisItemActivity.class);
        // Submitting with nothing picked is refused before any request, asking for a city.
        office.findViewById(R.id.submitBtn).performClick();
        assertTrue(AppHost.dialogText().contains("請選擇縣市"));
        AppHost.pick(office, R.id.cityPickerBtn, 0);
        // Region index 2 is an office with no online booking; the item screen reports this in a
        // dialog.
        AppHost.pick(office, R.id.regionPickerBtn, 2);
        office.findViewById(R.id.submitBtn).performClick();
        AppHost.next(ORRisItemResultActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("未開放網路預約"));

        myBid().findViewById(R.id.onlineReservationSubmitBtn).performClick();
        AppHost.next(ORSubmitPrecautionActivity.class).findViewById(R.id.nextPageBtn).performClick();
        ORRisSelectActivity select = AppHost.next(ORRisSelectActivity.class);
        // The office form checks its fields in order: first the city, then the region.
        select.findViewById(R.id.confirmBtn).performClick();
        assertTrue(AppHost.dialogText().contains("請選擇縣市"));
        AppHost.pick(select, R.id.cityPickerBtn, 0);
        select.findViewById(R.id.confirmBtn).performClick();
        assertTrue(AppHost.dialogText().contains("請選擇區域"));
        AppHost.pick(select, R.id.regionPickerBtn, 0);
        select.findViewById(R.id.confirmBtn).performClick();
        ORSubmitItemActivity items = AppHost.next(ORSubmitItemActivity.class);
        AppHost.waitFor(() -> AppHost.dialogText().contains("夜間服務"));
        // Going on with no item ticked asks the user to tick one.
        items.findViewById(R.id.nextPageBtn).performClick();
        assertTrue(AppHost.dialogText().contains("請勾選登記項目"));
        // Ticking 印鑑登記 shows a notice that it must be done in person. Also ticking the holiday
        // wedding brings a dialog saying only one may be chosen.
        check(items, "印鑑登記");
        assertTrue(AppHost.dialogText().contains("須本人親自辦理"));
        check(items, "結婚登記（例假日）");
        assertTrue(AppHost.dialogText().contains("僅能擇一申請"));
        ORSubmitDataInputActivity input = slots(items);
        // Only the ID is typed, so the form stops at the missing birth date.
        AppHost.type(input, R.id.uniET, "A123456789");
        input.findViewById(R.id.nextPageBtn).performClick();
        assertTrue(AppHost.dialogText().contains("請選擇出生年月日"));
    }

    @Test
    public void householdOfficeOnlyItemForARespondentOfThatOffice() {
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        ORSubmitDataInputActivity input = slots(item(1, 0, "戶籍遷徙登記（限戶籍地）"));
        // The second relationship option opens the respondent fields. A respondent registered at
        // city 1, region 1 is refused, because this item may only be booked at the household
        // office.
        input.findViewById(R.id.relationshipRB2).performClick();
        AppHost.type(input, R.id.respUniET, "F131232216");
        AppHost.pick(input, R.id.respCityPickerBtn, 1);
        AppHost.pick(input, R.id.respRegionPickerBtn, 1);
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        assertTrue(AppHost.dialogText().contains("此項登記限於戶籍所在地辦理"));

        // Region 0 of city 1 matches the office, so the same form now books.
        AppHost.pick(input, R.id.respRegionPickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        ORSubmitResultActivity result = AppHost.waitForNext(ORSubmitResultActivity.class);
        assertEquals("新北市板橋區戶政事務所", AppHost.text(result, R.id.RisNameTV));
        assertEquals("戶籍遷徙登記（限戶籍地）", AppHost.text(result, R.id.reservationItemTV));
    }

    @Test
    public void holidayWeddingWithOneForeignParty() {
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        ORSubmitDataInputActivity input = slots(item(0, 0, "結婚登記（例假日）"));
        AppHost.type(input, R.id.manUniET, "A123456789");
        AppHost.pick(input, R.id.manCityPickerBtn, 0);
        AppHost.pick(input, R.id.manRegionPickerBtn, 0);
        // Marking both parties foreign is refused. The man is then set back to local and the
        // woman's registry office is picked.
        input.findViewById(R.id.womanNationalityRB2).performClick();
        input.findViewById(R.id.manNationalityRB2).performClick();
        AppHost.pick(input, R.id.datePickerBtn, 0);
        AppHost.pick(input, R.id.timePickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        assertTrue(AppHost.dialogText().contains("當事人只能一方選擇「外國籍」"));

        input.findViewById(R.id.manNationalityRB1).performClick();
        AppHost.pick(input, R.id.womanCityPickerBtn, 1);
        AppHost.pick(input, R.id.womanRegionPickerBtn, 0);
        input.findViewById(R.id.nextPageBtn).performClick();
        ORSubmitResultActivity result = AppHost.waitForNext(ORSubmitResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.holidayDataLayout).getVisibility());
        assertEquals("外國籍", AppHost.text(result, R.id.womanNationalityTV));
        assertEquals("本國籍", AppHost.text(result, R.id.manNationalityTV));
        assertEquals("中正區戶政事務所", AppHost.text(result, R.id.manCensusRegisterNameTV));
        assertEquals("板橋區戶政事務所", AppHost.text(result, R.id.womanCensusRegisterNameTV));
        assertEquals("例假日結婚登記", AppHost.text(result, R.id.settingTypeTV));
    }

    @Test
    public void holidayWeddingAtAnOfficeWithOnlyHolidayItems() {
        AppHost.logIn(menu, "A123456789", "tester01", "pass1234");
        // City 1, office 1 lists only holiday items. Its form shows the holiday wedding type, and
        // picking a date must not report that the office has no slots.
        ORSubmitDataInputActivity input = slots(item(1, 1, "結婚登記（例假日）"));
        assertEquals("例假日結婚登記", AppHost.text(input, R.id.settingTypeTV));
        AppHost.pick(input, R.id.datePickerBtn, 0);
        assertFalse(AppHost.dialogText().contains("戶所沒有可預約時段"));
    }

    @Test
    public void itemMissingFromTheAppsListShowsByItsCode() {
        // An item code the app has no name for is shown by its code, and the form falls back to
        // the general setting type.
        ORSubmitDataInputActivity input = slots(item(1, 2, "00030"));
        assertEquals("一般預約項目", AppHost.text(input, R.id.settingTypeTV));
    }

    @Test
    public void inquiryByFormWithoutLogin() {
        // Without a login the inquiry finds one past booking and offers no cancel button.
        ORResultActivity form = query("A123456789", 1);
        ORLoginResultActivity list = AppHost.waitForNext(ORLoginResultActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppHost.idle(100);
        assertEquals(1, rows.getChildCount());
        assertTrue(text(rows.getChildAt(0), R.id.reservationDateTV).startsWith("民國113年11月05日"));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.cancelBtn).getVisibility());

        // The form is still open, so birth-date index 1 (day 2) is resubmitted and the gateway
        // reports no data.
        AppHost.pick(form, R.id.birthDatePickerBtn, 1);
        form.findViewById(R.id.submitBtn).performClick();
        AppHost.waitFor(() -> AppHost.dialogText().contains("網路預約查詢無資料"));
    }

    /** The applications menu, from the main menu's household home. */
    private MyBidMainActivity myBid() {
        // Follows the household home to the applications menu, then opens its reservation section.
        AppHost.householdHome(menu).findViewById(R.id.myBidBtn).performClick();
        MyBidMainActivity myBid = AppHost.next(MyBidMainActivity.class);
        myBid.findViewById(R.id.onlineReservationBtn).performClick();
        return myBid;
    }

    /** Books from the menu up to the items of an office (city and office picked by position), and ticks the named item. */
    private ORSubmitItemActivity item(int city, int office, String name) {
        myBid().findViewById(R.id.onlineReservationSubmitBtn).performClick();
        AppHost.next(ORSubmitPrecautionActivity.class).findViewById(R.id.nextPageBtn).performClick();
        ORRisSelectActivity select = AppHost.next(ORRisSelectActivity.class);
        AppHost.pick(select, R.id.cityPickerBtn, city);
        AppHost.pick(select, R.id.regionPickerBtn, office);
        select.findViewById(R.id.confirmBtn).performClick();
        ORSubmitItemActivity items = AppHost.next(ORSubmitItemActivity.class);
        // Waits until the named item is on screen before ticking it.
        AppHost.waitFor(() -> shown(items).contains(name));
        check(items, name);
        return items;
    }

    /** Goes on from the items to the form and waits for its slots. */
    private ORSubmitDataInputActivity slots(ORSubmitItemActivity items) {
        // Leaves the items, passes the item precautions, then waits for the form's setting type,
        // which appears only once its slots have loaded.
        items.findViewById(R.id.nextPageBtn).performClick();
        AppHost.next(ORSubmitItemPrecautionActivity.class).findViewById(R.id.nextPageBtn).performClick();
        ORSubmitDataInputActivity input = AppHost.next(ORSubmitDataInputActivity.class);
        AppHost.waitFor(() -> !AppHost.text(input, R.id.settingTypeTV).isEmpty());
        return input;
    }

    /** The public inquiry form, filled with the ID, a birthday of 79/01/(day) and 臺北市中正區, then sent. */
    private ORResultActivity query(String id, int day) {
        myBid().findViewById(R.id.onlineReservationResultBtn).performClick();
        ORResultActivity form = AppHost.next(ORResultActivity.class);
        AppHost.type(form, R.id.uniET, id);
        // ROC years are the Gregorian year minus 1911. Index years - 79 reaches year 79 if the
        // picker counts down from the current ROC year; with years at 114, that is index 35.
        int years = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1911;
        AppHost.pick(form, R.id.birthYearPickerBtn, years - 79);
        AppHost.pick(form, R.id.birthMonthPickerBtn, 0);
        // Picker positions start at 0, so day 1 is position 0.
        AppHost.pick(form, R.id.birthDatePickerBtn, day - 1);
        AppHost.pick(form, R.id.cityPickerBtn, 0);
        AppHost.pick(form, R.id.regionPickerBtn, 0);
        form.findViewById(R.id.submitBtn).performClick();
        return form;
    }

    /** Ticks the check box of the item row with that name. */
    private static void check(Activity activity, String name) {
        // Idles so the rows are laid out before the search.
        AppHost.idle(100);
        View row = row(activity.getWindow().getDecorView(), name);
        ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
    }

    /**
     * Depth-first pre-order search for the first ViewGroup that holds a checkBox and whose first
     * childText equals name. It returns null when none does. An ancestor can match when its first
     * row is the one named; its first checkBox then belongs to that same row.
     */
    private static View row(View view, String name) {
        if (view.findViewById(R.id.checkBox) != null && view instanceof ViewGroup
                && name.equals(text(view, R.id.childText))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every text in the window, read after an idle, so tests can check what is on screen.
     */
    private static List<String> shown(Activity activity) {
        AppHost.idle(100);
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /**
     * Returns null when the view holds no view with that id, rather than failing.
     */
    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }
}
