/*
 * Exercises ClientLogin, RegisterActivity, Activiation and OptionActivity under Robolectric
 * against the service that AppTest starts on service.url. Tests type into fields by id and press
 * buttons or call the screens' handlers directly. They then settle, so the background request and
 * its result on the main thread are done before toasts, error labels and the next started activity
 * are checked. ClientLogin's session and error message are static and shared by the screens, so
 * the @Before method clears them and each test sets them again through login or by hand.
 */
package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and the licence screens, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetailerLoginTest extends AppTest {

    /**
     * loginClient and error_message are static, so a session from a previous test would otherwise
     * still be visible to these screens.
     */
    @Before
    public void noSession() {
        ClientLogin.loginClient = null;
        ClientLogin.error_message = "";
    }

    /**
     * Builds a new login screen, sets both boxes explicitly so no remembered state decides them,
     * and settles after pressing login so the check and its result are finished.
     */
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
        // R100 with pass100 is a known account of type O with app flag 0, and the test expects
        // that pair to lead to the activation screen.
        ClientLogin a = login("R100", "pass100", true, true);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activiation.class.getName(), next.getComponent().getClassName());
        assertEquals("O", ClientLogin.loginClient.getType());
        assertEquals("0", ClientLogin.loginClient.getPopsAppFlg());

        // A new screen shows the id and password already filled because remember was ticked on the
        // first login.
        ClientLogin again = Robolectric.buildActivity(ClientLogin.class).setup().get();
        assertEquals("R100", ((EditText) again.findViewById(R.id.cusomterID)).getText().toString());
        assertEquals("pass100", ((EditText) again.findViewById(R.id.cusomterPassword)).getText().toString());

        // back on the same screen, later attempts are checked afresh, not against the user verified before
        a = login(a, "NOBODY", "pass100");
        assertEquals("This Distributor ID does not Exists", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, and the activation intent was
        // taken earlier, so null here means this attempt started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        a = login(a, "R100", "wrong");
        assertEquals("Invalid UserName/Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Reuses an open screen and leaves the terms and remember boxes as they were, so only the id
     * and password change between attempts.
     */
    private static ClientLogin login(ClientLogin a, String id, String password) throws Exception {
        type(a, R.id.cusomterID, id);
        type(a, R.id.cusomterPassword, password);
        a.findViewById(R.id.BtnCLogin).performClick();
        settle();
        return a;
    }

    @Test
    public void loginErrors() throws Exception {
        // Terms are checked first: even a valid account gets the terms message, and no next
        // screen, while the box is unticked.
        ClientLogin a = login("R100", "pass100", false, false);
        assertEquals("Please accept terms and Conditions to Proceed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Empty id and password get their own message.
        login("", "", true, false);
        assertEquals("Enter ID/Password", ShadowToast.getTextOfLatestToast());

        a = login("NOBODY", "x", true, false);
        assertEquals("This Distributor ID does not Exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = login("R100", "wrong", true, false);
        assertEquals("Invalid UserName/Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * The registration fields in the order the screen checks them; fill and the missing-field loop
     * index into this array, so its order must match the messages and section arrays.
     */
    private static final int[] FIELDS = {R.id.firmNameText, R.id.firmTinText, R.id.firmPlaceText,
            R.id.firmContactPersonNameText, R.id.firmPhoneText, R.id.firmEmailText, R.id.firmIdText,
            R.id.firmPasswordText, R.id.firmPasswordConfirmText};

    /**
     * Types into the first values.length fields only and never clears the rest, so a shorter array
     * leaves later fields as they were.
     */
    private static RegisterActivity fill(RegisterActivity r, String... values) {
        for (int i = 0; i < values.length; i++) {
            type(r, FIELDS[i], values[i]);
        }
        return r;
    }

    /**
     * Error messages appear in the section heading views, read here by id.
     */
    private static String error(RegisterActivity r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    @Test
    public void registeredUserLogsInAndReachesTheRefusedActivation() throws Exception {
        ClientLogin login = Robolectric.buildActivity(ClientLogin.class).setup().get();
        login.findViewById(R.id.BtnRegister).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        // The id and Tin are derived from System.nanoTime so the service is asked for values it
        // has not seen, which its duplicate checks would otherwise refuse.
        String id = "new" + System.nanoTime() % 1000000;
        fill(register, "New Chemists", "9" + System.nanoTime() % 10000000000L, "Aluva", "Anil", "9876543210",
                "anil@shop.com", id, "secret", "secret");
        register.findViewById(R.id.BtnSubmit).performClick();
        settle();
        assertTrue(register.isFinishing());
        assertEquals(RegisterActivity.USERCREATED, shadowOf(register).getResultCode());
        // Robolectric does not pass the finished screen's result back by itself, so receiveResult
        // delivers USERCREATED to see the login screen's toast.
        shadowOf(login).receiveResult(toRegister, RegisterActivity.USERCREATED, new Intent());
        assertEquals("User Added Succesfully", ShadowToast.getTextOfLatestToast());

        ClientLogin again = login(id, "secret", true, false);
        Intent toActivation = shadowOf(again).getNextStartedActivity();
        assertEquals(Activiation.class.getName(), toActivation.getComponent().getClassName());
        Activiation activation = Robolectric.buildActivity(Activiation.class, toActivation).setup().get();
        // 1234 is a code this test expects to be refused: the message shows, nothing starts and
        // the app flag stays 0.
        type(activation, R.id.ActivationPinText, "1234");
        // The button handler is called directly with a null view in place of a click.
        activation.edit(null);
        settle();
        assertEquals("Invalid Code", ((TextView) activation.findViewById(R.id.InvalidCodetext)).getText().toString());
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertEquals("0", ClientLogin.loginClient.getPopsAppFlg());
    }

    @Test
    public void registerChecksRunInOrderThenTheServiceAnswerIsShown() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[] valid = {"Firm", "32100000999", "Aluva", "Anil", "9876543210", "a@shop.com", "x1", "pw", "pw"};
        String[] messages = {"* Firm Name Required", "* Tin No Required", "* Place Required", "* Name Required",
                "* Phone Required", "* Email Required", "* Enter Id", "* Enter Password", "*Confirm Password"};
        int[] section = {R.id.PersonalDetails, R.id.PersonalDetails, R.id.PersonalDetails, R.id.PersonalDetails,
                R.id.PersonalDetails, R.id.PersonalDetails, R.id.LoginDetails, R.id.LoginDetails, R.id.LoginDetails};
        // Round k types the first k valid values, and field k has not been typed in any earlier
        // round, so it is the first empty field; for example k = 6 fills the six personal fields
        // and expects * Enter Id under LoginDetails.
        for (int missing = 0; missing < FIELDS.length; missing++) {
            fill(r, java.util.Arrays.copyOf(valid, missing));
            r.registerUser(null);
            assertEquals(messages[missing], error(r, section[missing]));
        }
        // 6876543210 is expected to fail the phone check while 9876543210 passes; only the first
        // digit differs.
        fill(r, "Firm", "32100000999", "Aluva", "Anil", "6876543210");
        r.registerUser(null);
        assertEquals("* Invalid Phone No", error(r, R.id.PersonalDetails));
        // The phone is valid again here, so the email without an @ is the first check to fail.
        fill(r, "Firm", "32100000999", "Aluva", "Anil", "9876543210", "no-at-sign");
        r.registerUser(null);
        assertEquals("* Invalid Email format", error(r, R.id.PersonalDetails));
        fill(r, valid);
        type(r, R.id.firmPasswordConfirmText, "other");
        r.registerUser(null);
        assertEquals("*Password mismatch", error(r, R.id.LoginDetails));
        // A mismatch also clears the confirm field, so only that field needs retyping.
        assertEquals("", ((EditText) r.findViewById(R.id.firmPasswordConfirmText)).getText().toString());

        // R100 already exists on the service, so this check needs the request and settle, and the
        // taken id is cleared from its field.
        fill(r, "Firm", "32100000999", "Aluva", "Anil", "9876543210", "a@shop.com", "R100", "pw", "pw");
        r.registerUser(null);
        settle();
        assertEquals("* This Id already exists! Select a new Id", error(r, R.id.LoginDetails));
        assertEquals("", ((EditText) r.findViewById(R.id.firmIdText)).getText().toString());
        // A fresh id with a Tin the service already holds gives the Tin error, and the screen
        // stays open.
        fill(r, "Firm", "32100000100", "Aluva", "Anil", "9876543210", "a@shop.com", "unused" + System.nanoTime(), "pw", "pw");
        r.registerUser(null);
        settle();
        assertEquals("* This Tin No is already Registered", error(r, R.id.PersonalDetails));
        assertFalse(r.isFinishing());

        // the Tin is fixed and sent again, but the network drops before the request goes:
        // the earlier answer is not shown again and the fixed Tin stays
        java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
        // From here AsyncTasks are only collected into the list, replacing @Before's executor for
        // this test, so the network can be cut after the request is started but before it runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        type(r, R.id.firmTinText, "32100000998");
        r.registerUser(null);
        networkDown();
        // The held task runs after networkDown, and settle then applies whatever it posts to the
        // main thread.
        held.get(0).run();
        settle();
        assertEquals("32100000998", text(r, R.id.firmTinText));
        // The section heading is back to its plain title and no longer shows the earlier Tin
        // error.
        assertEquals("Personal Details", error(r, R.id.PersonalDetails));
    }

    @Test
    public void licenceScreensRefuse() throws Exception {
        // The licence screens read the static session, so a trial user is set by hand as
        // ClientLogin would set it.
        ClientLogin.loginClient = new Models.LoginClient("R100", "pass100", "Sreedevi Medicals", "Aluva", "0", "O", false, "");
        Activiation activation = Robolectric.buildActivity(Activiation.class).setup().get();
        // With no code typed, edit only prompts and sends nothing, so no settle is needed.
        activation.edit(null);
        assertEquals("Enter Code to proceed", ShadowToast.getTextOfLatestToast());
        // Resending is refused by the service, and the toast joins the Error: prefix with its
        // answer.
        activation.resendCode(null);
        settle();
        assertEquals("Error:Refused", ShadowToast.getTextOfLatestToast());

        // OptionActivity reads the type extra, and O picks the O form of the trial-expired text.
        Intent expired = new Intent().putExtra("type", "O");
        OptionActivity option = Robolectric.buildActivity(OptionActivity.class, expired).setup().get();
        assertEquals(option.getString(R.string.appTrialExpiredO),
                ((TextView) option.findViewById(R.id.disributorID)).getText().toString());
        ((CheckBox) option.findViewById(R.id.CloseTask)).setChecked(true);
        // The box is ticked but the service refuses: the toast joins the prompt with the answer,
        // no screen starts and the flag stays 0.
        option.edit(null);
        settle();
        assertEquals("Please agree to continueRefused", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(option).getNextStartedActivity());
        assertEquals("0", ClientLogin.loginClient.getPopsAppFlg());
    }
}
