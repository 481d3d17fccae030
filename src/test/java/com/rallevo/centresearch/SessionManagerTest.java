/*
 * Robolectric tests for SessionManager, which keeps the logged-in user's record and single values
 * in the app's shared preferences and also reads device and network state. Each test gets a new
 * SessionManager over the Robolectric application from setUp. The tests cover writing the login
 * record from JSON, the logged-in flag, checkLogin's log output, the details map, single-value
 * storage, logout, the device id and the network check. The telephony and connectivity services
 * are set through Robolectric shadows.
 */
package com.rallevo.centresearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	private Application app;
	private SessionManager session;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		session = new SessionManager(app);
	}

	/**
	 * Builds a record holding all six fields that createLoginSession reads, so tests can drop one
	 * field to check partial input.
	 */
	private static JSONObject user() throws Exception {
		return new JSONObject()
				.put("username", "asha")
				.put("email", "asha@example.com")
				.put("mobile", "9000000001")
				.put("name", "Asha Rao")
				.put("userlevel", "2")
				.put("division", "north");
	}

	@Test
	public void createLoginSessionStoresTheUserRecord() throws Exception {
		session.createLoginSession(user());

		assertTrue(session.isLoggedIn());
		assertEquals("asha", session.getStrVal(SessionManager.USER_NAME));
		assertEquals("asha@example.com", session.getStrVal(SessionManager.USER_EMAIL));
		assertEquals("9000000001", session.getStrVal(SessionManager.USER_MOBILE));
		assertEquals("Asha Rao", session.getStrVal(SessionManager.USER_FULL_NAME));
		assertEquals("2", session.getStrVal(SessionManager.USER_LEVEL));
		assertEquals("north", session.getStrVal(SessionManager.USER_DIVISION));
	}

	@Test
	public void createLoginSessionWithAMissingFieldDoesNotLogIn() throws Exception {
		JSONObject json = user();
		// With "name" gone, the test expects fields written before it to stay, "name" itself to
		// read as the "na" default, the later level and division to be absent, and the logged-in
		// flag to stay unset.
		json.remove("name");

		session.createLoginSession(json);

		assertFalse(session.isLoggedIn());
		assertEquals("9000000001", session.getStrVal(SessionManager.USER_MOBILE));
		assertEquals("na", session.getStrVal(SessionManager.USER_FULL_NAME));
		assertFalse(session.hasVal(SessionManager.USER_LEVEL));
		assertFalse(session.hasVal(SessionManager.USER_DIVISION));
	}

	@Test
	public void setUserSessionAndFakeSessionLogIn() {
		// setUserSession only sets the logged-in flag and stores no user field. createFakeSession
		// then writes fixed test values but no division.
		session.setUserSession();
		assertTrue(session.isLoggedIn());
		assertFalse(session.hasVal(SessionManager.USER_NAME));

		session.createFakeSession();
		assertEquals("testuser", session.getStrVal(SessionManager.USER_NAME));
		assertEquals("1", session.getStrVal(SessionManager.USER_LEVEL));
		assertEquals("time", session.getStrVal(SessionManager.USER_TIME));
		assertFalse(session.hasVal(SessionManager.USER_DIVISION));
	}

	@Test
	public void checkLoginLogsTheLoginStatus() {
		// checkLogin is called once while logged out and once while logged in. Each call is
		// expected to log a check message and then its result under the "session" tag, in call
		// order.
		assertFalse(session.isLoggedIn());
		session.checkLogin();
		session.setUserSession();
		session.checkLogin();

		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("session")) {
			log.add(item.msg);
		}
		assertEquals(Arrays.asList("checkLogin: IsLoggedIn", "checkLogin return false",
				"checkLogin: IsLoggedIn", "checkLogin return true"), log);
	}

	@Test
	public void getUserDetailsReturnsFiveFieldsWithoutDivision() throws Exception {
		session.createLoginSession(user());

		HashMap<String, String> details = session.getUserDetails();

		// Five, not six, because createLoginSession stores the division but getUserDetails leaves
		// it out.
		assertEquals(5, details.size());
		assertEquals("asha", details.get(SessionManager.USER_NAME));
		assertEquals("asha@example.com", details.get(SessionManager.USER_EMAIL));
		assertEquals("Asha Rao", details.get(SessionManager.USER_FULL_NAME));
		assertEquals("2", details.get(SessionManager.USER_LEVEL));
		assertEquals("9000000001", details.get(SessionManager.USER_MOBILE));
		assertNull(details.get(SessionManager.USER_DIVISION));
	}

	@Test
	public void singleValuesAreStoredReadAndRemoved() {
		assertFalse(session.hasVal("centre"));
		// A key that was never stored reads as "na" rather than null.
		assertEquals("na", session.getStrVal("centre"));

		session.storeVal("centre", "C-12");
		assertTrue(session.hasVal("centre"));
		assertEquals("C-12", session.getStrVal("centre"));

		session.removeVal("centre");
		assertFalse(session.hasVal("centre"));
	}

	@Test
	public void logoutUserEmptiesBothFiles() throws Exception {
		session.createLoginSession(user());
		// This is a second preferences file apart from PREF_NAME. Writing to it first shows that
		// logoutUser empties this file as well as the session file.
		SharedPreferences routines = app.getSharedPreferences("com.rallevo.krishnapushkaralu.routines", Context.MODE_PRIVATE);
		routines.edit().putString("routine", "daily").commit();

		session.logoutUser();

		assertFalse(session.isLoggedIn());
		assertTrue(app.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(routines.getAll().isEmpty());
	}

	@Test
	public void getImeiReadsTheDeviceId() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's device id is what getImei is expected to return unchanged.
		shadowOf(telephony).setDeviceId("356938035643809");

		assertEquals("356938035643809", session.getImei());
	}

	@Test
	public void haveNetworkConnectionFollowsTheActiveNetwork() {
		// Robolectric starts with an active network, so the first check is true. Clearing the
		// active network info must make the result false.
		assertTrue(session.haveNetworkConnection());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		assertFalse(session.haveNetworkConnection());
	}
}
