/*
 * Lets a signed-in user pick a zone and enter four meter-reader counts, then sends them to a SOAP
 * service. On open it checks the session, shows a blocking progress dialog and runs LoadZonesTask,
 * which fills the zone spinner. LoadDetailsTask fetches the saved counts for zoneCode and prefills
 * the fields. clk_submit validates the input and starts SubmitTask, which posts the insert and
 * reports the outcome. Each task builds a pipe-delimited string, AES-encrypts and Base64-encodes
 * it, and sends it as cons_string; the reply goes into the shared results field, which its
 * onPostExecute reads on the UI thread.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class dpn_rymc_entry extends AppCompatActivity {
	
	/**
	 * Replaced with a new dialog before each load or submit; every onPostExecute dismisses it, in
	 * its catch block as well.
	 */
	public ProgressDialog dialog;
	public EditText requiredEdit,presentEdit,existingRymEdit,newRymEdit;
	public SessionPrefs session;
	public TextView dateofprog;
	public Spinner zoneSpinner;
	/**
	 * Shared reply slot, written in doInBackground and read in onPostExecute. It is set to null
	 * before loading and submitting, so a failed call makes onPostExecute throw, and its catch
	 * block handles the failure.
	 */
	public SoapObject results;

	/**
	 * Shown only after saved details have been prefilled for the chosen zone, and hidden again
	 * when the fields are cleared.
	 */
	public LinearLayout llupdatedon;
	public TextView tvupdatedon;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpn_rymc_entry);
		
		
		zoneSpinner = findViewById(R.id.spdczonelist);
		
		dateofprog = findViewById(R.id.tvdateofprog);
		
		requiredEdit=findViewById(R.id.etachive1);
		presentEdit=findViewById(R.id.etachive2);
		existingRymEdit=findViewById(R.id.etachive3);
		newRymEdit=findViewById(R.id.etachive4);
		
		llupdatedon = findViewById(R.id.llupdatedon);
		tvupdatedon = findViewById(R.id.tvupdatedon);
		
		//starting session prefs instance
		session = new SessionPrefs(dpn_rymc_entry.this);
		
		// With no stored username the activity goes home, and the return stops before any dialog
		// or network task is started.
		if(session.getUsername().equals(""))
		{
			Intent intent = new Intent(dpn_rymc_entry.this, home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		results = null;
		
		// The dialog is made non-cancelable so the form can't be used before the zone list
		// arrives; LoadZonesTask.onPostExecute dismisses it.
		dialog = new ProgressDialog(dpn_rymc_entry.this);
		dialog.setMessage("Please wait...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		dialog.setCancelable(false);
		
		// Starts the query
		new LoadZonesTask().execute();
		
		// The program date is always today's date. A dd/MM/yyyy string with a four-digit year is
		// 10 characters, which matches the length check in clk_submit.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		 Date today = new Date();
		 dateofprog.setText(sdf.format(today));
		 
		 zoneSpinner.setOnItemSelectedListener(new DpnRymcEntryItemSelectListener(this));
	}
	public void clk_back(View v)
	{
		this.finish();
	}
	
	/**
	 * Unlike the redirect in onCreate, this does not call finish on the current activity.
	 */
	public void clk_home(View v)
	{
		Intent intent = new Intent(dpn_rymc_entry.this, home.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void clk_submit(View v)
	{
		try
		{
		// All four counts must be present and must satisfy required >= present >= existing,
		// required >= new, and required <= 50. Example: 40, 30, 20, 35 passes. Required 60, or
		// present 30 with existing 35, goes to the Toast.
		if(dateofprog.getText().length() == 10 && requiredEdit.getText().length() > 0 && presentEdit.getText().length() > 0 && existingRymEdit.getText().length() > 0 && newRymEdit.getText().length() > 0 && Integer.parseInt(requiredEdit.getText().toString()) >= Integer.parseInt(presentEdit.getText().toString()) && Integer.parseInt(presentEdit.getText().toString()) >= Integer.parseInt(existingRymEdit.getText().toString()) && Integer.parseInt(requiredEdit.getText().toString()) >= Integer.parseInt(newRymEdit.getText().toString()) && Integer.parseInt(requiredEdit.getText().toString()) <= 50 )
		{
			// Cleared so that a failed submit leaves results null, and SubmitTask.onPostExecute
			// then falls into its error Toast.
			results = null;
			
			dialog = new ProgressDialog(dpn_rymc_entry.this);
			dialog.setMessage("Please wait...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			dialog.setCancelable(false);
			
			// Starts the query
			new SubmitTask().execute();
			
		}
		else
		{
			Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
		}
		
		}
		catch(Exception e)
		{
			// Non-numeric or overflowing input makes parseInt throw and lands here. The dialog
			// dismissed is whichever one the field holds at that moment.
			dialog.dismiss();
			Toast.makeText(this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
		}

	}
	
    /**
     * Fetches the zone rows and turns the codes of rows whose loginStatus is True into the
     * spinner's choices. If no code qualifies, or anything fails, the activity closes.
     */
    public final class LoadZonesTask extends AsyncTask<Object, Void, Object> {
 
    	@Override
    	public final Object doInBackground(Object... params) {

        	// get list of lists from network
    		String url = getString(R.string.wsdl_url_SY); // get the url from xml
    		String namespace = getString(R.string.namespace_SY);
    		// The SOAP action is the namespace followed directly by the method name, so the
    		// namespace resource must end with whatever separator the service expects.
    		String action = getString(R.string.namespace_SY) + "MA_cons_datatable";
    		String methodName = "MA_cons_datatable";
    		
    		// procedure name that starts the request
    		String requestPrefix = "Prakash_splash_login|";
    		
    			// call the web service transport
    			SoapObject request = new SoapObject(namespace, methodName);
    			// send the soap request parameters
            	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
    			Date now = new Date();
    			           
    			StringBuilder requestBuilder = new StringBuilder(requestPrefix);
    			// Request order: prefix, session fields, seckey with "|", timestamp, then the
    			// user. The exact text of each piece comes from RequestUtil.
    			RequestUtil.appendSession( session, requestBuilder, "|" );
    			requestBuilder.append(getString(R.string.seckey)).append( "|" );
    			RequestUtil.dateSuffix( sdf, now, requestBuilder );
    			String plainRequest = RequestUtil.endWithUser( session, requestBuilder );

    			String encryptedRequest = "";
    			try {
    				String key = getString(R.string.encr_decr_android);
    				byte[] plain = plainRequest.getBytes("UTF-8");
    				// The key is cut or zero-padded to 16 bytes for AES-128. For example, a
    				// 20-byte key keeps its first 16 bytes, and a 10-byte key gets 6 trailing zero
    				// bytes.
    				byte[] keyBytes = new byte[16];
    				byte[] rawKey = key.getBytes("UTF-8");
    				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
    				// AES-128, the key bytes double as the IV
    				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
    				encryptedRequest = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
    			} catch (Exception e) {encryptedRequest = "";}

    			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", encryptedRequest );
    			// dotNet changes how ksoap2 writes the envelope, for example by qualifying the
    			// parameter names with the namespace.
    			envelope.dotNet = true;
    			envelope.bodyOut = request;
    			HttpTransportSE httpTransport = null;

    			SoapObject response = null;
    			httpTransport = new HttpTransportSE(url);
				try {
					// call the service
					httpTransport.call(action, envelope);
					response = (SoapObject)envelope.bodyIn;
					// The table sits at body, then property 0, then property 1, then
					// DocumentElement. Each row of DocumentElement is read as a SoapObject in
					// onPostExecute.
					SoapObject table = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
					results = (SoapObject) table.getProperty("DocumentElement");
					
				} catch (Exception exception) {
					exception.printStackTrace();
				}
    		
    		return null;
    	}
 
    	@Override
    	public final void onPostExecute(Object result) {
    	    	
    		super.onPostExecute(result);
    		
    		try
    		{
    			dialog.dismiss();
        		
    			// Only qualifying codes are joined, each followed by "|" except at the last index.
    			// Example: rows A(True), B(False) give "A|". split drops trailing empty strings,
    			// so the list is just [A].
    			String dcList = "";
        		for (int i = 0; i < results.getPropertyCount(); i++) {
	    			Object property = results.getProperty(i); 
	    			if (property instanceof SoapObject) {					//  need to change for xml changes.
	    				SoapObject row = (SoapObject) property;
	    				if(row.getProperty("loginStatus").toString().equals("True"))
	    				{
		    				if(i == results.getPropertyCount() - 1)
		    				{
		    					dcList = dcList + row.getProperty("CC_CODE").toString();
		    				}
		    				else
		    				{
		    					dcList = dcList + row.getProperty("CC_CODE").toString() + "|";
		    				}
	    				}
	    			}
        		}
        		
        		// With no qualifying code the user is sent home without FLAG_ACTIVITY_CLEAR_TOP,
        		// and this activity is finished.
        		if(dcList.length()>0)
        		{
    			List<String> dcCodes = Arrays.asList(dcList.split("\\|"));
    	        //specify the return type and selected item layout
    	        ArrayAdapter<String> adapter=new ArrayAdapter<String>(dpn_rymc_entry.this, android.R.layout.simple_spinner_item, dcCodes );
    	        // Specify the layout to use when the list of choices appears
    	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    	        //	        wire the adapter to the spinner
    	        zoneSpinner.setAdapter(adapter);
        		}
    			else
    			{
    				Intent intent = new Intent(dpn_rymc_entry.this, home.class);
    				
    				startActivity(intent);
    				
    				dpn_rymc_entry.this.finish();
    			}
    		}
			catch(Exception e)
			{
				// Covers a null results or a missing loginStatus or CC_CODE property. The activity
				// closes without a message.
				dialog.dismiss();
				dpn_rymc_entry.this.finish();
			}
    		
    	}
    }
 
    
    /**
     * Set by insertDetails from the spinner selection. LoadDetailsTask uses it both in its request
     * and to match the returned rows.
     */
    public String zoneCode = "";

    /**
     * Loads the stored counts for zoneCode from the Prakash endpoint and prefills the four fields
     * and the "updated on" row. On any failure it clears them instead.
     */
    public final class LoadDetailsTask extends AsyncTask<Object, Void, Object> {
        	 
        	@Override
        	public final Object doInBackground(Object... params) {

            	// get list of lists from network
        		String url = getString(R.string.wsdl_url_Prakash); // get the url from xml
        		String namespace = getString(R.string.namespace_Prakash);
        		String action = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
        		String methodName = "MA_cons_datatable";
        		
        		// procedure name that starts the request
        		String requestPrefix = "Select_RYMC_YJN_DCWise|";
        		
        			// call the web service transport
        			SoapObject request = new SoapObject(namespace, methodName);
        			// send the soap request parameters
        			
        			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        			Date now = new Date();
        			StringBuilder requestBuilder = new StringBuilder( requestPrefix );
        			// zoneCode appears twice in this request: once after the prefix and again
        			// after the timestamp, where it ends the string.
        			requestBuilder.append(zoneCode);
        			requestBuilder.append("|");
        			requestBuilder.append(getString(R.string.seckey_ma));
        			RequestUtil.appendTimestamp( requestBuilder, "|", sdf, now );
        			// Unlike the other requests, this one is not passed through endWithUser, so it
        			// carries no session fields.
        			String plainRequest = requestBuilder.append(zoneCode).toString();
        			
        			String encryptedRequest = "";
        			try {
        				String key = getString(R.string.encr_decr_android);
        				byte[] plain = plainRequest.getBytes("UTF-8");
        				byte[] keyBytes = new byte[16];
        				byte[] rawKey = key.getBytes("UTF-8");
        				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
        				// AES-128, the key bytes double as the IV
        				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        				encryptedRequest = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
        			} catch (Exception e) {encryptedRequest = "";
        			}

        			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", encryptedRequest );
        			envelope.dotNet = true;
        			envelope.bodyOut = request;
            	
        			SoapObject response = null;
        			HttpTransportSE httpTransport = new HttpTransportSE(url);

	    			try {
	    					// call the service
	    					httpTransport.call(action, envelope);
	    					response = (SoapObject)envelope.bodyIn;
	    					SoapObject table = (SoapObject) ((SoapObject) response.getProperty(0)).getProperty(1);
	    					// On failure results is not reset here, so onPostExecute reads
	    					// whatever the field held before.
	    					results = (SoapObject) table.getProperty("DocumentElement");
	    				} catch (Exception exception) {
	    					exception.printStackTrace();
	    				}
        		
        		
        		
        		return null;
            }
         
            @Override
            public final void onPostExecute(Object result) {
         
            	super.onPostExecute(result);
           
            	
            	try
            	{
            		dialog.dismiss();
            		
            		for (int i = 0; i < results.getPropertyCount(); i++) {
    	    			Object property = results.getProperty(i); 
    	    			if (property instanceof SoapObject) {					//  need to change for xml changes.
    	    				SoapObject row = (SoapObject) property;
    	    				// Every row whose CC_CODE equals zoneCode overwrites the fields, so if
    	    				// several rows match, the last one wins.
    	    				if(row.getProperty("CC_CODE").toString().equals(zoneCode))
    	    				{
    	    					requiredEdit.setText(row.getProperty("NO_MTRRDR_REQ").toString());
    	    					presentEdit.setText(row.getProperty("NO_MTRRDR_ATPRESENT").toString());
    	    					existingRymEdit.setText(row.getProperty("NO_MTRRDR_EXIS_RYM").toString());
    	    					newRymEdit.setText(row.getProperty("NO_MTRRDR_NEW_RYM").toString());
    	    					
    	    					// The label puts the row's PROG_DATE into a fixed Hindi sentence
    	    					// and makes the row visible.
    	    					tvupdatedon.setText("पुरानी जानकारी "+row.getProperty("PROG_DATE").toString()+" की स्थिति के अनुसार");
    	    					llupdatedon.setVisibility(View.VISIBLE);
    	    				}
    	    			}
            		}
            	}
    			catch(Exception e)
    			{
    				// A missing property or a null results clears every field and hides the row,
    				// so no partial or stale data stays on screen.
    				dialog.dismiss();
    				requiredEdit.setText("");
					presentEdit.setText("");
					existingRymEdit.setText("");
					newRymEdit.setText("");
					
					tvupdatedon.setText("");
					llupdatedon.setVisibility(View.GONE);
    			}
            }
        }
    
    /**
     * Runs insertDetails off the UI thread, then uses the reply code to choose a success dialog, a
     * duplicate-date dialog or an error Toast.
     */
    public final class SubmitTask extends AsyncTask<Object, Void, Object> {
    	
        @Override
        public final Object doInBackground(Object... params) {
            try {
				insertDetails();
			} catch (ParseException e) {
				e.printStackTrace();
			}
            
             
            return null;
        }
         
        @Override
        public final void onPostExecute(Object result) {
             
        	super.onPostExecute(result);
         
        	try
        	{
        		dialog.dismiss();
        		
        		// Here results is the whole response body, not a table, so the reply code is read
        		// directly as MA_cons_stringResult.
        		if(results.getProperty("MA_cons_stringResult").toString().equals("0"))
        		{
        			final AlertDialog.Builder builder = new AlertDialog.Builder(
        					dpn_rymc_entry.this);
        			builder.setMessage("Your detail submitted Successfully.");
					
        			// Fields are cleared only after the user confirms, so the success dialog
        			// appears over the values that were submitted.
        			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        				public final void onClick(DialogInterface dialog, int which) {
						
							requiredEdit.setText("");
							presentEdit.setText("");
							existingRymEdit.setText("");
							newRymEdit.setText("");
							
							tvupdatedon.setText("");
							llupdatedon.setVisibility(View.GONE);
        				}
        			});
        			builder.setCancelable(false);

        			AlertDialog alert = builder.create();
        			alert.show();
        		}
        		else if(results.getProperty("MA_cons_stringResult").toString().equals("7"))
        		{
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							dpn_rymc_entry.this);
					builder.setMessage("Your details for the same date already submitted.");

					builder.setPositiveButton("OK", new DoNothingClickListener());
        			builder.setCancelable(false);

        			AlertDialog alert = builder.create();
        			alert.show();
        		}
        		else
        		{
        			// Any other reply code gets the same message as a transport failure.
        			Toast.makeText(dpn_rymc_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
        		}
        		
        	}
			catch(Exception e)
			{
				dialog.dismiss();
				Toast.makeText(dpn_rymc_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
			}
        }


		/**
		 * Builds and sends the insert request on the background thread, reading widget text
		 * directly. It also sets zoneCode as a side effect.
		 */
		public final void insertDetails() throws ParseException {
			// get list of lists from network
    		String url = getString(R.string.wsdl_url_Prakash); // get the url from xml
    		String namespace = getString(R.string.namespace_Prakash);
    		String action = getString(R.string.namespace_Prakash) + "MA_cons_string";
    		String methodName = "MA_cons_string";
    		
    		// The selected spinner text is split on "~", and its second part becomes zoneCode. A
    		// selection with no "~" makes get(1) throw.
    		List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~" );
    		
    		zoneCode = zoneParts.get(1).toString();
    		
    		
			// call the web service transport
			SoapObject request = new SoapObject(namespace, methodName);
			// send the soap request parameters
			
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
			Date now = new Date();
			StringBuilder requestBuilder = new StringBuilder( "Insert_RYMC_YJN|" );
			requestBuilder.append(dateofprog.getText());
			requestBuilder.append("|");
			requestBuilder.append(zoneCode);
			// A fixed field with the value 1 sits between the zone code and the four counts.
			requestBuilder.append("|1|");
			requestBuilder.append(requiredEdit.getText());
			requestBuilder.append("|");
			requestBuilder.append(presentEdit.getText());
			requestBuilder.append("|");
			requestBuilder.append(existingRymEdit.getText());
			requestBuilder.append("|");
			requestBuilder.append(newRymEdit.getText());
			requestBuilder.append("|");
			// The username is trimmed here, while endWithUser adds the user again at the end from
			// the session.
			requestBuilder.append(session.getUsername().toString().trim());
			requestBuilder.append("|");
			requestBuilder.append("INSERT");
			requestBuilder.append("|");
			requestBuilder.append(getString(R.string.seckey_ma));
			requestBuilder.append("|");
			RequestUtil.dateSuffix( sdf, now, requestBuilder );
			String plainRequest = RequestUtil.endWithUser( session, requestBuilder );

			String encryptedRequest = "";
			try {
				String key = getString(R.string.encr_decr_android);
				byte[] plain = plainRequest.getBytes("UTF-8");
				byte[] keyBytes = new byte[16];
				byte[] rawKey = key.getBytes("UTF-8");
				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
				// AES-128, the key bytes double as the IV
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
				encryptedRequest = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
			} catch (Exception e) {encryptedRequest = "";}

			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", encryptedRequest );
			envelope.dotNet = true;
			envelope.bodyOut = request;

    		
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				// call the service
				httpTransport.call(action, envelope);
				// Only the body is stored. On failure results keeps the null set by clk_submit, so
				// onPostExecute shows the technical-error Toast.
				results = (SoapObject) envelope.bodyIn;
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
    }
	
}
