/*
 * Shows a per-circle meter-reader dashboard fetched from a SOAP service. onCreate binds four total
 * buttons and the list, then either returns a user with no session username to home or calls
 * loadData. loadData clears readerRows and the list, shows a spinner and starts CircleLoadTask.
 * Its background step encrypts a fixed request name, the secret and a timestamp with the same AES
 * scheme as the outage report, and stores DocumentElement in readerRows. onPostExecute takes the
 * four totals from the row at index 1 and builds one OutageItem per row.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import util.RequestUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.ui.ColorReportAdapter;
import app.ui.OutageItem;
import app.ui.SessionPrefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_rymc_circle extends AppCompatActivity {
	 
	public RecyclerView recyclerView;
	public OutageItem[] items = {};
	
	public Button requiredTotalButton;
	public Button presentTotalButton;
	public Button existingTotalButton;
	public Button newTotalButton;
    
    /**
     * Written by the background thread and read in onPostExecute. It stays null if the call fails,
     * which makes onPostExecute throw and show "No details available".
     */
    public SoapObject readerRows;
	public ColorReportAdapter adapter;
	public ProgressDialog progressDialog;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prakashbi_rymc_circle);

			requiredTotalButton=findViewById(R.id.total1);
			presentTotalButton=findViewById(R.id.total2);
			existingTotalButton=findViewById(R.id.total3);
			newTotalButton=findViewById(R.id.total4);
									
			recyclerView=findViewById(R.id.recyclerView);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
			
		
			/*if user is not logged in*/
	        SessionPrefs session = new SessionPrefs(this);
	        String username = session.getUsername();
			// An empty username means no session. finish and return keep loadData from running.
			if (username.equals("")){
				Intent homeIntent=new Intent(prakashbi_rymc_circle.this,home.class);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
				finish();
				return;
			}
	      /*if user is not logged in*/	
			
			loadData();	
		}
	
	public void clk_back(View view) {
	      finish();
    }
    
    public void clk_home(View view) { 
    	Intent homeIntent=new Intent(prakashbi_rymc_circle.this,home.class);
    	homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(homeIntent);
    }
       
    public void refresh(View view) {
    	loadData();
    }
  
    
    
	public final void loadData() {
		// Unlike the outage report, the four total buttons are not cleared here and keep their
		// earlier text until new totals arrive.
		readerRows=null;
		recyclerView.setAdapter(null);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait..."); // Setting Message 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner 
		progressDialog.show(); // Display Progress Dialog
		progressDialog.setCancelable(false);
		
		new CircleLoadTask().execute();
	}

	 public final class CircleLoadTask extends AsyncTask<Object, Void, Object> {
		
		@Override
		public final Object doInBackground(Object... params) {                
			String serviceUrl = getString(R.string.wsdl_url_Prakash);
			String NAMESPACE = getString(R.string.namespace_Prakash);
			
			String METHOD_NAME = "MA_cons_datatable";
			String soapActionName = getString(R.string.namespace_Prakash)+ METHOD_NAME ;
			SoapObject rpc = new SoapObject(NAMESPACE,METHOD_NAME);
					
			DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
	        String timestamp = dateFormat.format(new Date());
	        	        
			// There is no date range: only the request name, the seckey_ma resource and the
			// timestamp, joined by "|".
			String cons_string="Select_RYMC_YJN_DASHBOARD"+"|"+getString(R.string.seckey_ma)+"|"+timestamp;
	        
			String encrypted = "";
			try {
		        String key = getString(R.string.encr_decr_android); // 128 bit key		        
		     // Create key and cipher
		        byte[] plainBytes = cons_string.getBytes("UTF-8");
		        // Same derivation as the outage report: the first 16 UTF-8 bytes of the resource,
		        // zero-filled if shorter, used as both key and IV.
		        byte[] keyBytes = new byte[16];
		        byte[] rawKey = key.getBytes("UTF-8");

		        int len = rawKey.length;
		        if (len > keyBytes.length) len = keyBytes.length;

		        System.arraycopy(rawKey, 0, keyBytes, 0, len);

		        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

		        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

		        byte[] encryptedBytes = cipher.doFinal(plainBytes);
		        encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
		    }

		    catch(Exception ex)
		    {
		        // On failure an empty string is still sent as cons_string.
		        encrypted="";
		    }
							
			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc,"cons_string",encrypted);
			envelope.dotNet=true;
			envelope.bodyOut=rpc;
			
			
			HttpTransportSE transport = new HttpTransportSE(serviceUrl);
			try 
			{
				transport.call(soapActionName, envelope);

				SoapObject bodyIn = (SoapObject) envelope.bodyIn;
				// Rows sit under DocumentElement in the second property of the first property of
				// bodyIn. Any cast or lookup failure leaves readerRows null.
				SoapObject body = (SoapObject) (((SoapObject)(bodyIn.getProperty(0))).getProperty(1));
				readerRows=(SoapObject)body.getProperty("DocumentElement");
								
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return null;	
		}
		
		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			try
			{
				progressDialog.dismiss();
				
		    		
				// Sized to the full property count, so any position that is not a SoapObject stays
				// a null entry in items.
				items = new OutageItem[prakashbi_rymc_circle.this.readerRows.getPropertyCount()];
				int count=0;
					for(int i=0; i<prakashbi_rymc_circle.this.readerRows.getPropertyCount(); i++) {
					Object property = prakashbi_rymc_circle.this.readerRows.getProperty(i);        	
					if (property instanceof SoapObject) {
						SoapObject row = (SoapObject) property;	
						count++;
						
								// Totals come only from the row at index 1. With fewer than two
								// properties, the buttons keep their previous text.
								if (i == 1) {
									requiredTotalButton.setText(row.getProperty("NO_MTRRDR_REQ_TOT").toString());
									presentTotalButton.setText(row.getProperty("NO_MTRRDR_ATPRESENT_TOT").toString());
									existingTotalButton.setText(row.getProperty("NO_MTRRDR_EXIS_RYM_TOT").toString());
									newTotalButton.setText(row.getProperty("NO_MTRRDR_NEW_RYM_TOT").toString());
								}
								// Each row supplies the circle name and its present, existing and
								// new counts, numbered by position as i+1.
								items[i] = new OutageItem(row.getProperty("Circle").toString(), row.getProperty("NO_MTRRDR_ATPRESENT").toString(),row.getProperty("NO_MTRRDR_EXIS_RYM").toString(),row.getProperty("NO_MTRRDR_NEW_RYM").toString(), Integer.toString(i+1));				    		
					    	}
		    		}	    		
					// count counts only SoapObject rows; zero means the service returned no usable
					// rows.
					if(count>0){
					adapter = new ColorReportAdapter(items);
					recyclerView.setAdapter(adapter);		    				    		
		    		}				
					else{
				    	Toast.makeText(prakashbi_rymc_circle.this,"No details available ",Toast.LENGTH_SHORT).show();
					}
			}
			catch (Exception e) {
			    // Any exception, including a null readerRows, dismisses the spinner and shows the
			    // same message as an empty result.
			    progressDialog.dismiss();
			   Toast.makeText(prakashbi_rymc_circle.this,"No details available ",Toast.LENGTH_SHORT).show();
			}			
		}
	}
	 
}
