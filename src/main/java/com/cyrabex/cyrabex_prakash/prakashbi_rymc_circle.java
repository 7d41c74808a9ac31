package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import util.RequestUtil;
import androidx.appcompat.app.AlertDialog;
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
	
	public Button btn_total1;
	public Button btn_total2;
	public Button btn_total3;
	public Button btn_total4;
    
    public SoapObject result;
	public ColorReportAdapter adapter;
	public ProgressDialog progressDialog;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prakashbi_rymc_circle);

			btn_total1=(Button) findViewById(R.id.total1);
			btn_total2=(Button) findViewById(R.id.total2);
			btn_total3=(Button) findViewById(R.id.total3);
			btn_total4=(Button) findViewById(R.id.total4);
									
			recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
			
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, new AlertDialog.Builder(this).getContext().getTheme());
    	    LayoutInflater layoutInflater = (LayoutInflater)contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
			/*if user is not logged in*/
	        SessionPrefs session = new SessionPrefs(this);
	        String username = session.getUsername();
			if (username.equals("")){
				Intent i1=new Intent(prakashbi_rymc_circle.this,home.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				finish();
				return;
			}
	      /*if user is not logged in*/	
			
			loadData();	
		}
	
	public void clk_back(View v) {
	      finish();
    }
    
    public void clk_home(View v) { 
    	Intent i1=new Intent(prakashbi_rymc_circle.this,home.class);
    	i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i1);
    }
       
    public void refresh(View v) {
    	loadData();
    }
  
    
    
	public final void loadData() {
		result=null;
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
		public final Object doInBackground(Object... voids) {                
			String soapActionName;
			String serviceUrl = getString(R.string.wsdl_url_Prakash);
			String NAMESPACE = getString(R.string.namespace_Prakash);
			
			String METHOD_NAME = "MA_cons_datatable";
			String  winServSoapActionName = getString(R.string.namespace_Prakash)+ METHOD_NAME ;
			SoapObject rpc = new SoapObject(NAMESPACE,METHOD_NAME);
			soapActionName = winServSoapActionName;
					
			DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
	        String sCurrentDate = dateFormat.format(new Date());
	        	        
			String cons_string="Select_RYMC_YJN_DASHBOARD"+"|"+getString(R.string.seckey_ma)+"|"+sCurrentDate;
	        
			String rslt = "";
			try {
		        String key = getString(R.string.encr_decr_android); // 128 bit key		        
		     // Create key and cipher
		        byte[] value = cons_string.getBytes("UTF-8");
		        byte[] keyBytes = new byte[16];
		        byte[] keyBytes1 = key.getBytes("UTF-8");

		        int len = keyBytes1.length;
		        if (len > keyBytes.length) len = keyBytes.length;

		        System.arraycopy(keyBytes1, 0, keyBytes, 0, len);

		        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		        IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

		        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

		        byte[] results = cipher.doFinal(value);
		        rslt = Base64.encodeToString(results, 0);
		    }

		    catch(Exception ex)
		    {
		        rslt="";
		    }
							
			SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(rpc,"cons_string",rslt);
			envelope.dotNet=true;
			envelope.bodyOut=rpc;
			
			
			HttpTransportSE transport = new HttpTransportSE(serviceUrl);
			try 
			{
				@SuppressWarnings("unused")
				
				Object response=null;
				transport.call(soapActionName, envelope);

				response = envelope.bodyIn;
				SoapObject resultsRequestSOAP = (SoapObject) response;
				SoapObject body = (SoapObject) (((SoapObject)(resultsRequestSOAP.getProperty(0))).getProperty(1));
				result=(SoapObject)body.getProperty("DocumentElement");
								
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
				
		    		
				items = new OutageItem[prakashbi_rymc_circle.this.result.getPropertyCount()];
				int cnt=0;
					for(int i=0; i<prakashbi_rymc_circle.this.result.getPropertyCount(); i++) {
					Object soapchild = prakashbi_rymc_circle.this.result.getProperty(i);        	
					if (soapchild instanceof SoapObject) {
						SoapObject ic = (SoapObject) soapchild;	
						cnt++;
						
								if (i == 1) {
									btn_total1.setText(ic.getProperty("NO_MTRRDR_REQ_TOT").toString());
									btn_total2.setText(ic.getProperty("NO_MTRRDR_ATPRESENT_TOT").toString());
									btn_total3.setText(ic.getProperty("NO_MTRRDR_EXIS_RYM_TOT").toString());
									btn_total4.setText(ic.getProperty("NO_MTRRDR_NEW_RYM_TOT").toString());
								}
								items[i] = new OutageItem(ic.getProperty("Circle").toString(), ic.getProperty("NO_MTRRDR_ATPRESENT").toString(),ic.getProperty("NO_MTRRDR_EXIS_RYM").toString(),ic.getProperty("NO_MTRRDR_NEW_RYM").toString(), Integer.toString(i+1));				    		
					    	}
		    		}	    		
					if(cnt>0){
					adapter = new ColorReportAdapter(items);
					recyclerView.setAdapter(adapter);		    				    		
		    		}				
					else{
				    	Toast.makeText(prakashbi_rymc_circle.this,"No details available ",Toast.LENGTH_SHORT).show();
					}
			}
			catch (Exception e) {
			    progressDialog.dismiss();
			   Toast.makeText(prakashbi_rymc_circle.this,"No details available ",Toast.LENGTH_SHORT).show();
			}			
		}
	}
	 
}
