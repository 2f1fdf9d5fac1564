/*
 * Starting ActivityMain makes it ask the server held by the standIn rule for the user's location
 * and store the answer in shared preferences. The answer arrives asynchronously, so the test waits
 * until user_city exists before checking the country code and the city.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mic.app.gastosdiarios.server.StandInRule;
import mic.app.gastosdiarios.utils.Functions;

@RunWith(RobolectricTestRunner.class)
public class MainLocationTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void theMainScreenKeepsTheCountryAndCityTheServerFinds() throws Exception {
        SharedPreferences preferences = new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences();
        Robolectric.buildActivity(ActivityMain.class).setup();
        StandInRule.waitFor(() -> preferences.contains("user_city"));

        assertEquals("MX", preferences.getString("user_country_code", ""));
        assertEquals("Mexico City", preferences.getString("user_city", ""));
    }
}
