/*
 * Shows purchase choices. initAdapter builds a two-row adapter of titles and icons into a static
 * field, and show opens a list dialog from it that sends the user to either the app store page or
 * a web checkout page. displayUpdateInfo shows a custom yes/no dialog with a message, and its yes
 * button leads into show. The adapter is static and set only by initAdapter, so show relies on
 * initAdapter having run first.
 */
package lanbetra.luciddreambrainwave.lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Upgrade {
	
	private static SimpleAdapter arrayAdapter;

	public static void initAdapter(final Context activity) {
		// Titles and images pair up by index, so both arrays must keep the same length and order.
		// Row order fixes the positions show tests: 0 for the store and 1 for the web.
		String[] titles = new String[] {
				"Purchase via Android Market",
				"Purchase via Paypal" };

		int[] images = new int[] { R.drawable.market, R.drawable.web };
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			map.put("icon", images[i]);
			listItem.add(map);
		}
		// The keys "title" and "icon" map in order onto dialog_text and dialog_icon in each row of
		// dialog_item_layout.
		arrayAdapter = new SimpleAdapter(
				activity,
				listItem, R.layout.dialog_item_layout, new String[] { "title",
						"icon" }, new int[] { R.id.dialog_text,
						R.id.dialog_icon });

	}
	
	
	public static void displayUpdateInfo(final Context activity,String resMessage) {
		// Rebuilding the adapter here means the yes button can call show without any earlier
		// setup.
		initAdapter(activity);
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Dialog);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View view = mInflater.inflate(R.layout.upgrademenu, null);
		
		// requestFeature must come before setContentView, or the window rejects the request.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				activity.getResources().getDrawable(R.drawable.eixt_bg));

		dialog.setContentView(view);
		
		TextView message = (TextView)dialog.findViewById(R.id.message);
		message .setText(resMessage);

		
		Button b_yes = (Button)dialog.findViewById(R.id.b_yes);
		b_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show(activity);
			}
		});
		Button b_no = (Button)dialog.findViewById(R.id.b_no);
		b_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
		
		// The size is set after show so it applies to the created window; both values are in
		// pixels.
		dialog.getWindow().setLayout(260, 220);

	}
	public static void show (final Context activity){
		new AlertDialog.Builder(activity)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				
			}
		})
		.setTitle("Options")
		.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("which", which + "");
						// which is the row position in the adapter built by initAdapter.
						if (which == 0) {
							Intent i = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://market.android.com/details?id=lanbetra.luciddreambrainwave.full&feature=search_result"));
							activity.startActivity(i);
						} else if (which == 1) {
							Intent i = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://www.e-junkie.com/ecom/gb.php?i=ITEM_ID&c=single&cl=CLIENT_ID"));
							activity.startActivity(i);
						}
					}
				}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				}).show();
		
	}

}
