package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: login, registration and the licence screens, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetailerLoginTest extends AppTest {

    @Before
    public void noSession() {
        ClientLogin.loginClient = null;
        ClientLogin.error_message = "";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ClientLogin login(String id, String password, boolean terms, boolean remember) throws Exception {
        ClientLogin a = Robolectric.buildActivity(ClientLogin.class).setup().get();
        type(a, R.id.cusomterID, id);
        type(a, R.id.cusomterPassword, password);
        ((CheckBox) a.findViewById(R.id.TermsAndConditions)).setChecked(terms);
        ((CheckBox) a.findViewById(R.id.RememberMeCheckBox)).setChecked(remember);
        a.findViewById(R.id.BtnCLogin).performClick();
        settle();
        return a;
    }

    @Test
    public void verifiedUserIsRoutedToActivationAndRemembered() throws Exception {
        ClientLogin a = login("R100", "pass100", true, true);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activiation.class.getName(), next.getComponent().getClassName());
        assertEquals("O", ClientLogin.loginClient.getType());
        assertEquals("0", ClientLogin.loginClient.getPopsAppFlg());

        ClientLogin again = Robolectric.buildActivity(ClientLogin.class).setup().get();
        assertEquals("R100", ((EditText) again.findViewById(R.id.cusomterID)).getText().toString());
        assertEquals("pass100", ((EditText) again.findViewById(R.id.cusomterPassword)).getText().toString());
    }

    @Test
    public void loginErrors() throws Exception {
        ClientLogin a = login("R100", "pass100", false, false);
        assertEquals("Please accept terms and Conditions to Proceed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        login("", "", true, false);
        assertEquals("Enter ID/Password", ShadowToast.getTextOfLatestToast());

        a = login("NOBODY", "x", true, false);
        assertEquals("This Distributor ID does not Exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = login("R100", "wrong", true, false);
        assertEquals("Invalid UserName/Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
