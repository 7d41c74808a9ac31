package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class dpn_rymc_entry extends AppCompatActivity {
	
	public ProgressDialog dialog;
	public EditText et1,et2,et3,et4;
	public SessionPrefs session;
	public TextView dateofprog;
	public Spinner spdcz;
	public SoapObject results;

	public LinearLayout llupdatedon;
	public TextView tvupdatedon;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpn_rymc_entry);
		
		
		spdcz = (Spinner)findViewById(R.id.spdczonelist);
		
		dateofprog = (TextView)findViewById(R.id.tvdateofprog);
		
		et1=(EditText)findViewById(R.id.etachive1);
		et2=(EditText)findViewById(R.id.etachive2);
		et3=(EditText)findViewById(R.id.etachive3);
		et4=(EditText)findViewById(R.id.etachive4);
		
		LinearLayout llspdcz = (LinearLayout)findViewById(R.id.llselectdczone);
		llupdatedon = (LinearLayout)findViewById(R.id.llupdatedon);
		tvupdatedon = (TextView)findViewById(R.id.tvupdatedon);; 
		LayoutInflater inflater= (LayoutInflater)new AlertDialog.Builder(dpn_rymc_entry.this).getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//starting session prefs instance
		session = new SessionPrefs(dpn_rymc_entry.this);
		
		if(session.getUsername().equals(""))
		{
			Intent home = new Intent(dpn_rymc_entry.this, home.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
			return;
		}
		
		results = null;
		
		dialog = new ProgressDialog(dpn_rymc_entry.this);
		dialog.setMessage("Please wait...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		dialog.setCancelable(false);
		
		LoadZonesTask run = new LoadZonesTask();

		// Starts the query
		run.execute();
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		 Date testdate = new Date();
		 String date = sdf.format(testdate);
		 dateofprog.setText(date.toString());
		 
		 spdcz.setOnItemSelectedListener(new DpnRymcEntryItemSelectListener(this));
	}
	public void clk_back(View v)
	{
		this.finish();
	}
	
	public void clk_home(View v)
	{
		Intent home = new Intent(dpn_rymc_entry.this, home.class);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}
	
	public void clk_submit(View v)
	{
		try
		{
		if(dateofprog.getText().length() == 10 && et1.getText().length() > 0 && et2.getText().length() > 0 && et3.getText().length() > 0 && et4.getText().length() > 0 && Integer.parseInt(et1.getText().toString()) >= Integer.parseInt(et2.getText().toString()) && Integer.parseInt(et2.getText().toString()) >= Integer.parseInt(et3.getText().toString()) && Integer.parseInt(et1.getText().toString()) >= Integer.parseInt(et4.getText().toString()) && Integer.parseInt(et1.getText().toString()) <= 50 )
		{
			results = null;
			
			dialog = new ProgressDialog(dpn_rymc_entry.this);
			dialog.setMessage("Please wait...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			dialog.setCancelable(false);
			
			SubmitTask run = new SubmitTask();

			// Starts the query
			run.execute();
			
		}
		else
		{
			Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
		}
		
		}
		catch(Exception e)
		{
			dialog.dismiss();
			Toast.makeText(this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
		}

	}
	
    public final class LoadZonesTask extends AsyncTask<Object, Void, Object> {
 
    	@Override
    	public final Object doInBackground(Object... params) {

        	// get list of lists from network
    		String url = getString(R.string.wsdl_url_SY); // get the url from xml
    		String namespace = getString(R.string.namespace_SY);
    		String action = getString(R.string.namespace_SY) + "MA_cons_datatable";
    		String methodName = "MA_cons_datatable";
    		
    		// centralized signature combination logic
    		String reqno = "Prakash_splash_login|";
    		
    			// call the web service transport
    			SoapObject request = new SoapObject(namespace, methodName);
    			// send the soap request parameters
            	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
    			Date testdate = new Date();
    			           
    			StringBuilder payload = RequestUtil.newBuilder(reqno);
    			RequestUtil.appendSession( session, payload, "|" );
    			payload.append(getString(R.string.seckey)).append( "|" );
    			RequestUtil.dateSuffix( sdf, testdate, payload );
    			String signature = RequestUtil.endWithUser( session, payload );

    			String securetoken = "";
    			try {
    				String key = getString(R.string.encr_decr_android);
    				byte[] plain = signature.getBytes("UTF-8");
    				byte[] keyBytes = new byte[16];
    				byte[] rawKey = key.getBytes("UTF-8");
    				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
    				// AES-128, the key bytes double as the IV
    				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
    				securetoken = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
    			} catch (Exception e2) {securetoken = "";}

    			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", securetoken );
    			envelope.dotNet = true;
    			envelope.bodyOut = request;
    			HttpTransportSE httpTransport = null;

    			SoapObject response = null;
    			httpTransport = new HttpTransportSE(url);
				try {
					// call the service
					httpTransport.call(action, envelope);
					response = (SoapObject)envelope.bodyIn;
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
        		
    			String dcList = "";
        		List<String> arrList = new ArrayList<String>();
        		for (int i = 0; i < results.getPropertyCount(); i++) {
	    			Object property = results.getProperty(i); 
	    			if (property instanceof SoapObject) {					//  need to change for xml changes.
	    				SoapObject soapTable = (SoapObject) property;
	    				if(soapTable.getProperty("loginStatus").toString().equals("True"))
	    				{
		    				if(i == results.getPropertyCount() - 1)
		    				{
		    					dcList = dcList + soapTable.getProperty("CC_CODE").toString();
		    				}
		    				else
		    				{
		    					dcList = dcList + soapTable.getProperty("CC_CODE").toString() + "|";
		    				}
	    				}
	    			}
        		}
        		
        		if(dcList.length()>0)
        		{
    			List<String> dcCode = Arrays.asList(dcList.split("\\|"));
    	        //specify the return type and selected item layout
    	        ArrayAdapter<String> adapter=new ArrayAdapter<String>(dpn_rymc_entry.this, android.R.layout.simple_spinner_item, dcCode );
    	        // Specify the layout to use when the list of choices appears
    	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    	        //	        wire the adapter to the spinner
    	        spdcz.setAdapter(adapter);
        		}
    			else
    			{
    				Intent home = new Intent(dpn_rymc_entry.this, home.class);
    				
    				startActivity(home);
    				
    				dpn_rymc_entry.this.finish();
    			}
    		}
			catch(Exception e)
			{
				dialog.dismiss();
				dpn_rymc_entry.this.finish();
			}
    		
    	}
    }
 
    
    public String CCCODE = "";

    public final class LoadDetailsTask extends AsyncTask<Object, Void, Object> {
        	 
        	@Override
        	public final Object doInBackground(Object... params) {

            	// get list of lists from network
        		String url = getString(R.string.wsdl_url_Prakash); // get the url from xml
        		String namespace = getString(R.string.namespace_Prakash);
        		String action = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
        		String methodName = "MA_cons_datatable";
        		
        		// centralized signature combination logic
        		String reqno = "Select_RYMC_YJN_DCWise|";
        		
        			// call the web service transport
        			SoapObject request = new SoapObject(namespace, methodName);
        			// send the soap request parameters
        			
        			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        			Date testdate = new Date();
        			StringBuilder builder = RequestUtil.newBuilder( reqno );
        			builder.append(CCCODE);
        			builder.append("|");
        			builder.append(getString(R.string.seckey_ma));
        			RequestUtil.appendTimestamp( builder, "|", sdf, testdate );
        			String payload = builder.append(CCCODE).toString();
        			
        			String securetoken = "";
        			try {
        				String key = getString(R.string.encr_decr_android);
        				byte[] plain = payload.getBytes("UTF-8");
        				byte[] keyBytes = new byte[16];
        				byte[] rawKey = key.getBytes("UTF-8");
        				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
        				// AES-128, the key bytes double as the IV
        				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        				securetoken = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
        			} catch (Exception e2) {securetoken = "";
        			}

        			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", securetoken );
        			envelope.dotNet = true;
        			envelope.bodyOut = request;
            	
        			SoapObject response = null;
        			HttpTransportSE httpTransport = new HttpTransportSE(url);

	    			try {
	    					// call the service
	    					httpTransport.call(action, envelope);
	    					response = (SoapObject)envelope.bodyIn;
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
            		
            		for (int i = 0; i < results.getPropertyCount(); i++) {
    	    			Object property = results.getProperty(i); 
    	    			if (property instanceof SoapObject) {					//  need to change for xml changes.
    	    				SoapObject soapTable = (SoapObject) property;
    	    				if(soapTable.getProperty("CC_CODE").toString().equals(CCCODE))
    	    				{
    	    					et1.setText(soapTable.getProperty("NO_MTRRDR_REQ").toString());
    	    					et2.setText(soapTable.getProperty("NO_MTRRDR_ATPRESENT").toString());
    	    					et3.setText(soapTable.getProperty("NO_MTRRDR_EXIS_RYM").toString());
    	    					et4.setText(soapTable.getProperty("NO_MTRRDR_NEW_RYM").toString());
    	    					
    	    					tvupdatedon.setText("पुरानी जानकारी "+soapTable.getProperty("PROG_DATE").toString()+" की स्थिति के अनुसार");
    	    					llupdatedon.setVisibility(View.VISIBLE);
    	    				}
    	    			}
            		}
            	}
    			catch(Exception e)
    			{
    				dialog.dismiss();
    				et1.setText("");
					et2.setText("");
					et3.setText("");
					et4.setText("");
					
					tvupdatedon.setText("");
					llupdatedon.setVisibility(View.GONE);
    			}
            }
        }
    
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
        		
        		if(results.getProperty("MA_cons_stringResult").toString().equals("0"))
        		{
        			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
        					dpn_rymc_entry.this);
        			alertDialog.setMessage("Your detail submitted Successfully.");
					
        			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        				public final void onClick(DialogInterface dialog, int which) {
						
							et1.setText("");
							et2.setText("");
							et3.setText("");
							et4.setText("");
							
							tvupdatedon.setText("");
							llupdatedon.setVisibility(View.GONE);
        				}
        			});
        			alertDialog.setCancelable(false);

        			AlertDialog alert = alertDialog.create();
        			alert.show();
        		}
        		else if(results.getProperty("MA_cons_stringResult").toString().equals("7"))
        		{
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							dpn_rymc_entry.this);
					alertDialog.setMessage("Your details for the same date already submitted.");

					alertDialog.setPositiveButton("OK", new CloseDialogListener());
        			alertDialog.setCancelable(false);

        			AlertDialog alert = alertDialog.create();
        			alert.show();
        		}
        		else
        		{
        			Toast.makeText(dpn_rymc_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
        		}
        		
        	}
			catch(Exception e)
			{
				dialog.dismiss();
				Toast.makeText(dpn_rymc_entry.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
			}
        }


		public final void insertDetails() throws ParseException {
			// get list of lists from network
    		String url = getString(R.string.wsdl_url_Prakash); // get the url from xml
    		String namespace = getString(R.string.namespace_Prakash);
    		String action = getString(R.string.namespace_Prakash) + "MA_cons_string";
    		String methodName = "MA_cons_string";
    		
    		List<String> l = RequestUtil.split(spdcz, "\\~" );
    		
    		CCCODE = l.get(1).toString();
    		
    		
			// call the web service transport
			SoapObject request = new SoapObject(namespace, methodName);
			// send the soap request parameters
			
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
			Date testdate = new Date();
			StringBuilder builder = RequestUtil.newBuilder( "Insert_RYMC_YJN|" );
			builder.append(dateofprog.getText());
			builder.append("|");
			builder.append(CCCODE);
			builder.append("|1|");
			builder.append(et1.getText());
			builder.append("|");
			builder.append(et2.getText());
			builder.append("|");
			builder.append(et3.getText());
			builder.append("|");
			builder.append(et4.getText());
			builder.append("|");
			builder.append(session.getUsername().toString().trim());
			builder.append("|");
			builder.append("INSERT");
			builder.append("|");
			builder.append(getString(R.string.seckey_ma));
			builder.append("|");
			RequestUtil.dateSuffix( sdf, testdate, builder );
			String payload = RequestUtil.endWithUser( session, builder );

			String securetoken = "";
			try {
				String key = getString(R.string.encr_decr_android);
				byte[] plain = payload.getBytes("UTF-8");
				byte[] keyBytes = new byte[16];
				byte[] rawKey = key.getBytes("UTF-8");
				System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
				// AES-128, the key bytes double as the IV
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
				securetoken = Base64.encodeToString(cipher.doFinal(plain), Base64.DEFAULT);
			} catch (Exception e2) {securetoken = "";}

			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope( request, "cons_string", securetoken );
			envelope.dotNet = true;
			envelope.bodyOut = request;

    		
			SoapObject response = null;
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				// call the service
				httpTransport.call(action, envelope);
				response = (SoapObject)envelope.bodyIn;
				results = response;
				
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
    }
	
}
