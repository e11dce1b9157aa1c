/*
 * Lets the user unlock the app by entering a registration code next to the device id it displays.
 * A 15-character entry is sent to a registration server and accepted only when the reply has
 * status 200 and an "rc" header of "S". Any other length is checked offline by codeverify against
 * a number derived from the device id. On success the boolean "isRegister" is stored in
 * "ob_SharedPreferences", and confirming the result dialog finishes this screen and opens
 * MainActivity. The buy button opens the shared Upgrade purchase options instead.
 */
package lanbetra.luciddreambrainwave.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

public class RegisterActivity extends Activity {

	private TextView number;
	private String imei;
	private Context context;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so the buy listener can pass this activity to Upgrade, since inside the
		// anonymous listener "this" is the listener.
		context =this;
		setContentView(R.layout.register);
		
		number = (TextView) this.findViewById(R.id.registerInput);
		TextView t = (TextView) this.findViewById(R.id.imei);
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The same id shown here is later fed to codeverify, so an offline code must be computed
		// from the value displayed.
		imei = phoneMgr.getDeviceId();
		t.setText(imei);
		Button register = (Button) this.findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connection();
			}
		});
		//buy 
		Button buy =(Button)this.findViewById(R.id.buy);
		buy.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// initAdapter must run before show, because show builds its list from the static
				// adapter that initAdapter fills.
				Upgrade.initAdapter(context );
		    	Upgrade.show(context);
			}
			
		});
		
	}
	

	/**
	 * Every path, including an exception, ends in exactly one dialog, and only the success message
	 * lets the user move on.
	 */
	public void connection() {

		try {

			String message = "";
			String title = "";
			// Exactly 15 characters selects the online check; every other length, including empty,
			// goes to the offline check.
			if (number.getText().toString().length() == 15) {
				URL url = new URL(
						"http://register.example/register/luciddreambrainwave/register.php?regcode="
								+ number.getText().toString().toUpperCase());
				HttpURLConnection http = (HttpURLConnection) url
						.openConnection();
				if (http.getResponseCode() == 200) {
					// Any value other than "S" counts as an invalid code, while a non-200 status
					// shows the failure message instead.
					if (http.getHeaderField("rc").equals("S")) {
						message = getString(R.string.z_s_m);
						title = getString(R.string.z_s_t);
						SharedPreferences shard = getSharedPreferences(
								"ob_SharedPreferences", 0);
						shard.edit().putBoolean("isRegister", true).commit();

					} else {
						message = getString(R.string.z_i_m);
						title = getString(R.string.z_i_t);
					}

				} else {
					message = getString(R.string.z_f_m);
					title = getString(R.string.z_f_t);
				}
				http.disconnect();
			} else {

				if(codeverify(imei, number.getText().toString())){
					message = getString(R.string.z_s_m);
					title = getString(R.string.z_s_t);
					SharedPreferences shard = getSharedPreferences(
							"ob_SharedPreferences", 0);
					shard.edit().putBoolean("isRegister", true).commit();
				}
				else{
					message = getString(R.string.z_i_m);
					title = getString(R.string.z_i_t);
				}
				
			}
			// The message text doubles as the success flag the OK button tests, so the success
			// string must stay distinct from the invalid and failure strings.
			final String str = message;
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (str.equals(getString(R.string.z_s_m))) {
								// Finishing this screen means pressing back from MainActivity does
								// not return to registration.
								finish();
								startActivity(new Intent(RegisterActivity.this,MainActivity.class));
							}
						}
					}).show();
			
			
			
		} 
		catch (Exception e) {
			// Any exception inside the try, such as a network or number-parsing error, lands here
			// and shows the failure dialog, whose button only closes it.
			String message = getString(R.string.z_f_m);
			String title = getString(R.string.z_f_t);
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();

		}
		
		
	}
	// Offline check of a registration code derived from the device id
	public boolean codeverify(String uid,String code){
		long i=0;
		String tmp="";
		// A hex letter anywhere in the id selects hexadecimal parsing; a purely decimal id is read
		// in base 10.
		if(uid.contains("A")||uid.contains("a")||uid.contains("B")||uid.contains("b")
				||uid.contains("C")||uid.contains("c")||uid.contains("D")||uid.contains("d")
				||uid.contains("E")||uid.contains("e")||uid.contains("F")||uid.contains("f")){
			// Both branches build an 8-character key from the last four characters followed by
			// characters 2 to 5. For example, the id "351234567890123" gives "0123" + "1234" =
			// "01231234".
			tmp=uid.substring(uid.length()-4,uid.length())+uid.substring(2,6);
			i=toHexString(tmp);
			String verifystr=Long.toString(i);
			// Only the first 8 decimal digits of the hex value are kept, so both branches yield a
			// number of at most 8 digits.
			i = Long.valueOf(verifystr.substring(0, 8));
		}
		else{
			tmp=uid.substring(uid.length()-4,uid.length())+uid.substring(2,6);
			// For the example key "01231234" this gives 1231234.
			i=Integer.valueOf(tmp).intValue();
		}
		
		
		long m=0;
		// Continuing the example: 1231234 % 10000000 = 1231234, plus 652 gives 1231886, times 98
		// gives 120724828, integer division by 13 gives 9286525, and % 100000000 leaves 9286525.
		m=(i%10000000+652)*98/13%100000000;
		try{
			// A code that is not a plain integer within int range throws and counts as a mismatch;
			// leading zeros in the code are ignored.
			long cd = Integer.valueOf(code).intValue();
		    return (m==cd);
		}catch(Exception ex){
			return false;
			
		}
	}
	/**
	 * Parses a hexadecimal string into a long by adding each digit times 16 to the power of its
	 * distance from the right. For example, "01A" gives 0*256 + 1*16 + 10 = 26. Lowercase letters
	 * are accepted through toUpperCase.
	 */
	public long toHexString(String string){
		String tmp="";
		long result=0;
		for(int i=0;i<string.length();i++){
			tmp=string.substring(i, i+1).toUpperCase();
			if(tmp.equals("A"))result+=10*(long)Math.pow(16, string.length()-i-1);
			else if(tmp.equals("B"))result+=11*(long)Math.pow(16, string.length()-i-1);
			else if(tmp.equals("C"))result+=12*(long)Math.pow(16, string.length()-i-1);
			else if(tmp.equals("D"))result+=13*(long)Math.pow(16, string.length()-i-1);
			else if(tmp.equals("E"))result+=14*(long)Math.pow(16, string.length()-i-1);
			else if(tmp.equals("F"))result+=15*(long)Math.pow(16, string.length()-i-1);
			else result+=(long)Integer.valueOf(tmp).intValue()*(long)Math.pow(16, string.length()-i-1);
			
		}
		return result;
	}
	
}
