package com.rallevo.centresearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
	    
	// Shared Preferences
	SharedPreferences pref;
	
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	// Sharedpref file name
	    public static final String PREF_NAME = "com.rallevo.centresearch.SessionFile";
	    
	    // All Shared Preferences Keys
	    private static final String IS_LOGIN = "IsLoggedIn";
	   
	    // User name (make variable public to access from outside)
	    public static final String USER_NAME = "username";
	    public static final String USER_EMAIL = "email";
	    public static final String USER_PREFIX="prefix";
	    public static final String USER_MOBILE="mobile";
	    public static final String USER_FULL_NAME="name";
	    public static final String USER_LEVEL="userlevel";
	    public static final String USER_DIVISION="division";
	    public static final String USER_TIME="Last Active time";
	 
	    // Constructor
	    public SessionManager(Context context){
	    	// If context is null, pref and editor stay null and every later call on this instance
	    	// throws.
	    	try
	    	{
	        this._context = context;
	        pref =_context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	        editor = pref.edit();
	    	}catch(NullPointerException e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	 
	    /**
	     * Create login session
	     * */
	    public void createLoginSession(JSONObject json){
	    	
			// Storing login value as TRUE
	        editor.putBoolean(IS_LOGIN, true);	
	        
	       	// A missing field throws at the first absent key, so later keys are skipped and the
	       	// login flag is put back to false; keys already put are still committed below.
	       	try {
	       		editor.putString(USER_NAME, json.getString("username"));
				editor.putString(USER_EMAIL, json.getString("email"));
					
				editor.putString(USER_MOBILE, json.getString("mobile"));
			    editor.putString(USER_FULL_NAME, json.getString("name"));
				editor.putString(USER_LEVEL, json.getString("userlevel"));
				editor.putString(USER_DIVISION, json.getString("division"));
	       	} catch (JSONException e) {
				editor.putBoolean(IS_LOGIN, false);
				e.printStackTrace();
			}
		       	
	       	
		     // commit changes
	        editor.commit();
	    }
	    
	    // Method to check shared preferences
	    public Boolean hasVal(String key){
	        return pref.contains(key);
	    }

		public String getStrVal(String key){
	    	// Absent keys read as "na", not null, so a stored "na" cannot be told apart from a
	    	// missing key.
	    	return pref.getString(key, "na");
	    }

	    public void removeVal(String key){
			// The editor is shared by all methods, so this commit also writes any puts still
			// pending on it.
			editor.remove(key);
			// commit changes
			editor.commit();
		}




		
		// Logs the user's login status
		public void checkLogin(){
			Log.d("session","checkLogin: "+IS_LOGIN);
	        if(!this.isLoggedIn()){
	        	
	        	// user is not logged in
	            Log.d("session","checkLogin return false");
	        }else 
	        {
	        	Log.d("session","checkLogin return true");
	        }
	        
	    }
	    
	    /**
	     * Get stored session data
	     * */
	    public HashMap<String, String> getUserDetails(){
	        
	    	// Absent keys map to null here; division and prefix are not included even when stored.
	    	HashMap<String, String> user = new HashMap<String, String>();
	        user.put(USER_NAME, pref.getString(USER_NAME,null));
	        user.put(USER_EMAIL, pref.getString(USER_EMAIL, null));
	        user.put(USER_FULL_NAME, pref.getString(USER_FULL_NAME,null));
			user.put(USER_LEVEL, pref.getString(USER_LEVEL,null));
			user.put(USER_MOBILE, pref.getString(USER_MOBILE,null));
	        return user;
	    }
	    
	    public void createFakeSession(){
			
			// Storing login value as TRUE
	        editor.putBoolean(IS_LOGIN, true);	
	        
	       	// Fixed placeholder values; unlike createLoginSession this sets the last active time
	       	// and stores no division.
	       	editor.putString(USER_NAME, "testuser");
			editor.putString(USER_EMAIL, "email");
				
			editor.putString(USER_MOBILE, "mobile");
		    editor.putString(USER_FULL_NAME, "name");
			editor.putString(USER_LEVEL, "1");
			editor.putString(USER_TIME,"time");
	       	
		       	
		     // commit changes
	        editor.commit();
	    }

	    public String getImei(){
	    		TelephonyManager  telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
				return telephonyManager.getDeviceId();
		}

	    public void logoutUser(){
	        // Clearing all data from Shared Preferences
	        editor.clear();
	        // commit writes synchronously on the calling thread; its success result is not
	        // checked.
	        editor.commit();


			// Logout also wipes this second preferences file, not only the session file.
			SharedPreferences prefs = _context.getSharedPreferences("com.rallevo.krishnapushkaralu.routines", Context.MODE_PRIVATE);
			SharedPreferences.Editor redit = prefs.edit();
			redit.clear();
			redit.commit();

			SharedPreferences uprefs = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor rdit = prefs.edit();
			rdit.clear();
			rdit.commit();
	         
	        
	        
	    }
	    public void setUserSession(){

	        // Storing login value as TRUE
	        editor.putBoolean(IS_LOGIN, true);

	        // commit changes
	        editor.commit();
	    }
	    
	    public void storeVal(String key, String val){

	        // Storing value under the given key
	        editor.putString(key, val);

	        // commit changes
	        editor.commit();
	    }
	    
	    public boolean isLoggedIn(){
	        return pref.getBoolean(IS_LOGIN, false);
	    }

	public boolean haveNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available; no active network gives false.
		return activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();



	}
}
