/*
 * Robolectric tests that call the static helpers of Content, plus PolyUtil and
 * DirectionJSONParser, directly on the runtime Application; the only screen used is a bare
 * Activity that hosts the date picker. The date test switches the JVM default time zone for a
 * single conversion and then puts it back. The directions test feeds the parser an inline JSON
 * route with one step, whose points string is the encoding of the first two points used in the
 * polyline test.
 */
package com.fenrofen.Services;

import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: stored values, validation, dates, the polyline and directions parsing. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadMinusOneUntilSetAndAfterClearing() {
        assertEquals("-1", Content.getString(app, Content.USER_ID));
        Content.setString(app, Content.USER_ID, "100");
        // After 100 has been stored, clearing must bring USER_ID back to the same "-1" it read
        // before anything was set.
        Content.clearPrefance(app);
        assertEquals("-1", Content.getString(app, Content.USER_ID));
    }

    @Test
    public void validation() {
        assertTrue(Content.ValidatePhoneFormatTask("^[2-9][0-9]{9}$", "2125550100"));
        // This number has eleven digits and starts with 1, so it breaks both the leading-digit
        // class and the {9} count of the pattern.
        assertFalse(Content.ValidatePhoneFormatTask("^[2-9][0-9]{9}$", "12125550100"));
        assertTrue(Content.ValidateEmailTask("sam.rider@example.com"));
        assertFalse(Content.ValidateEmailTask("sam rider@example"));
        // The seven-character "short12" must fail, while the eight-letter "password" passes.
        assertFalse(Content.isValidPassword("short12"));
        assertTrue(Content.isValidPassword("password"));
        // Whitespace-only text counts as empty, just as null does.
        assertTrue(Content.isEmpty("  ") && Content.isEmpty(null));
    }

    @Test
    public void dates() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // With the default zone at GMT+02:00, 10:30 must come out as 12:30, so the input is read
        // as two hours behind local time.
        assertEquals("2024-01-05 12:30:00", Content.getDateCurrentTimeZone("2024-01-05 10:30:00", "yyyy-MM-dd HH:mm:ss"));
        // The default zone is restored before the remaining lines run, so they and the other tests
        // see the original zone.
        TimeZone.setDefault(zone);
        assertEquals("Jan 05, 2024", Content.getDateFormat("yyyy-MM-dd", "MMM dd, yyyy", "2024-01-05"));
        assertEquals("2024-01-05", Content.ChangeDateFormate("MMM dd, yyyy", "yyyy-MM-dd", "Jan 05, 2024"));
        // 65 seconds is one minute and five seconds, so the result is "01:05".
        assertEquals("01:05", Content.formatSeconds(65, true));

        TextView date = new TextView(app);
        Content.generateDatePicker(Robolectric.setupActivity(android.app.Activity.class), date, true);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January.
        dialog.updateDate(2030, 0, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Anything the click posted to the main looper runs before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jan 05, 2030", date.getText().toString());
        // The tag keeps month/day and the weekday; 5 January 2030 is a Saturday.
        assertEquals("01/05@Saturday", date.getTag());
    }

    @Test
    public void polylineAndDirections() throws Exception {
        List<LatLng> path = Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453));
        // Each point is encoded as a delta from the one before, so "_p~iF~ps|U" is the first
        // point, 38.5,-120.2.
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", PolyUtil.encode(path));

        JSONObject directions = new JSONObject("{routes:[{bounds:{northeast:{lat:40.7,lng:-120.2},southwest:{lat:38.5,lng:-120.95}},"
                + "legs:[{steps:[{polyline:{points:'_p~iF~ps|U_ulLnnqC'}}]}]}]}");
        DirectionJSONParser parser = new DirectionJSONParser();
        List<List<java.util.HashMap<String, String>>> routes = parser.parse(directions);
        // The decoded points are stored as strings; index 1 is the second point, 40.7,-120.95.
        assertEquals("40.7", routes.get(0).get(1).get("lat"));
        assertEquals(38.5, parser.parseBounds(directions).southwest.latitude, 1e-9);
    }
}
