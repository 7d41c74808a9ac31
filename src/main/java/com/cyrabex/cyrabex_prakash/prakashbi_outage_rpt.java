/*
 * Shows an outage report for a chosen date range, fetched from a SOAP service. onCreate binds the
 * views, sends a user with an empty session username to home, fills both date labels with today in
 * dd/MM/yyyy and calls loadData. loadData clears the totals and list, shows a spinner that cannot
 * be cancelled and starts OutageLoadTask. Its background step reads the two labels, builds and
 * AES-encrypts a pipe-joined request and stores the returned NewDataSet in the field result.
 * onPostExecute then counts and builds OutageItem rows according to the checked radio button. The
 * date listeners only rewrite the labels, so a new range takes effect only when loadData runs
 * again, for example through refresh.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import app.ui.OutageRptRadioListener;
import app.ui.SessionPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_outage_rpt extends AppCompatActivity {
	/**
	 * Set once in onCreate from the current date and used only as the initial selection of both
	 * pickers; the listeners' own year parameter shadows the field, so the pickers always open on
	 * today.
	 */
	public Calendar calendar;
    public int year; 
    public int month;
    public int day;
    public static final int zero = 0;
    /**
     * Formats the picked date as dd/MM/yyyy into tvdt1. The picker's month is zero-based, so 1 is
     * added: dayOfMonth 5 and monthOfYear 2 give "05/03/" followed by the year.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int moy=monthOfYear+ 1;
            String sday;
            String smoy;
            try{
            	String temp = Integer.toString(dayOfMonth);
	    		// Single digits are padded to two characters so the fixed substring offsets in
	    		// doInBackground (0-2, 3-5, 6-10) land on day, month and year.
	    		if(temp.length() ==1)
	    		{
	    			sday="0"+Integer.toString(dayOfMonth);
	    		}
	    		else{
	    			sday=Integer.toString(dayOfMonth);
	    		}
	    		String temp1 = Integer.toString(moy);
	    		if(temp1.length() ==1)
	    		{
	    			smoy="0"+Integer.toString(moy);
	    		}
	    		else{
	    			smoy=Integer.toString(moy);
	    		}
	    		String	dt = sday + "/" + smoy + "/" + year;
	    			tvdt1.setText(dt);
				  }
			     catch(Exception e)
			     {
			    	 e.printStackTrace();
			     }					
		}
    };
    /**
     * Same formatting as fromDateListener, but writes the range end into tvdt2.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
         int moy=monthOfYear+ 1;
         String sday;
         String smoy;
        
         try{
        	 String temp = Integer.toString(dayOfMonth);
	    		if(temp.length() ==1)
	    		{
	    			sday="0"+Integer.toString(dayOfMonth);
	    		}
	    		else{
	    			sday=Integer.toString(dayOfMonth);
	    		}
	    		String temp1 = Integer.toString(moy);
	    		if(temp1.length() ==1)
	    		{
	    			smoy="0"+Integer.toString(moy);
	    		}
	    		else{
	    			smoy=Integer.toString(moy);
	    		}
	    		String	dt = sday + "/" + smoy + "/" + year;
	    		tvdt2.setText(dt);
				 }
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }			
		}
    };
    
    public LinearLayout lldateperiod;
    public RadioGroup RDOgrp_outagerpt;
    public RadioButton rdoall;
    public RadioButton rdolive;
    
    public RecyclerView recyclerView;
    /**
     * Replaced on every load by an array sized from the first counting pass in onPostExecute.
     */
    public OutageItem[] items = {};
    
    public TextView tvdt1,tvdt2;
    
    public Button btn_total1;
    public Button btn_total2;
    public Button btn_total3;
    
    /**
     * loadData sets this to null, the background thread fills it, and onPostExecute reads it. If
     * the call fails it stays null, getPropertyCount throws, and the catch shows "No details
     * available".
     */
    public SoapObject result;
	public ColorReportAdapter adapter;
	public ProgressDialog progressDialog;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{ 		
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prakashbi_outage_rpt);
			btn_total1=findViewById(R.id.total1);
			btn_total2=findViewById(R.id.total2);
			btn_total3=findViewById(R.id.total3);
			
			tvdt1 = findViewById(R.id.tvdt1);
			tvdt2 = findViewById(R.id.tvdt2);
							
			lldateperiod = findViewById(R.id.lldateperiod);
			
			RDOgrp_outagerpt = findViewById(R.id.outagerptgrprdo);
			
			rdoall = findViewById(R.id.rdoall);
			rdolive = findViewById(R.id.rdolive);
			
			recyclerView=findViewById(R.id.recyclerView);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
			
			ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) new AlertDialog.Builder(this).getContext();
    	    LayoutInflater layoutInflater = (LayoutInflater)contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
			/*if user is not logged in*/
	        SessionPrefs session = new SessionPrefs(this);
	        String username = session.getUsername();
			if (username.equals("")){
				Intent i1=new Intent(prakashbi_outage_rpt.this,home.class);
				// CLEAR_TOP drops activities above home. finish and return stop setup, so loadData
				// never runs without a session.
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				finish();
				return;
			}
	      /*if user is not logged in*/	
			
	        calendar = Calendar.getInstance();
		    day = calendar.get(Calendar.DAY_OF_MONTH);
		    month=calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
			
			// Same dd/MM/yyyy shape the listeners produce, so the first load can slice the labels
			// the same way.
			String date_n = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
			tvdt1.setText(date_n);
			tvdt2.setText(date_n);
					
			RDOgrp_outagerpt.setOnCheckedChangeListener(new OutageRptRadioListener(this));
		
			loadData();
		}
	
	public final void loadData() {
		btn_total1.setText("");
    	btn_total2.setText("");
    	btn_total3.setText("");
		// Cleared so that a failed call cannot show rows from an earlier load.
		result=null;
		recyclerView.setAdapter(null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait..."); // Setting Message 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner 
		progressDialog.show(); // Display Progress Dialog
		// Applied after show. Both paths of onPostExecute dismiss the dialog.
		progressDialog.setCancelable(false);
		
		// doInBackground runs off the UI thread; onPostExecute runs on it and may touch views.
		new OutageLoadTask().execute();
	}

	 public final class OutageLoadTask extends AsyncTask<Object, Void, Object> {
		
		@Override
		public final Object doInBackground(Object... voids) {                
			String soapActionName;
			String serviceUrl = getString(R.string.wsdl_url_SY);
			String NAMESPACE = getString(R.string.namespace_SY);
			
			String METHOD_NAME = "MA_cons_dataset";
			// The SOAP action is the namespace string followed directly by the method name.
			String  winServSoapActionName = getString(R.string.namespace_SY)+ METHOD_NAME ;
			SoapObject rpc = new SoapObject(NAMESPACE,METHOD_NAME);
			soapActionName = winServSoapActionName;
					
			// The request timestamp, to the second, is the last field of cons_string.
			DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
	        String sCurrentDate = dateFormat.format(new Date());
	        
			String fdt=tvdt1.getText().toString();
			String tdt=tvdt2.getText().toString();
					
			// Reorders the dd/MM/yyyy labels into yyyyMMdd: characters 6-10 give the year, 3-5 the
			// month and 0-2 the day, so "DD/MM/YYYY" becomes "YYYYMMDD".
			fdt = fdt.substring(6, 10) + fdt.substring(3, 5) +fdt.substring(0, 2);
			tdt = tdt.substring(6, 10) + tdt.substring(3, 5) +tdt.substring(0, 2);
				
			// Fields are joined by "|" in a fixed order: request name, from date, to date, the
			// seckey_ma resource, timestamp.
			String cons_string="ZPM_OUTAGE_BAPI"+"|"+fdt+"|"+tdt+"|"+getString(R.string.seckey_ma)+"|"+sCurrentDate;
	        String rslt= "";
	        try {
	            String key = getString(R.string.encr_decr_android);

	            byte[] value = cons_string.getBytes("UTF-8");
	            // The key is the first 16 UTF-8 bytes of the resource. A shorter resource leaves
	            // the remaining bytes zero. The same 16 bytes also serve as the CBC IV.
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
	            // Base64.DEFAULT inserts line breaks in long output. Any exception above leaves
	            // rslt as the empty string.
	            rslt = Base64.encodeToString(results, Base64.DEFAULT);

	        } catch (Exception ignored) { }
							
			// rslt is sent as is, including when encryption failed and it is empty.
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
				// The rows are read from the second property of the first property of bodyIn,
				// under NewDataSet. Any cast failure or missing property throws and leaves result
				// null.
				SoapObject body = (SoapObject) (((SoapObject)(resultsRequestSOAP.getProperty(0))).getProperty(1));
				result=(SoapObject)body.getProperty("NewDataSet");
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// The data travels through the field result, not through this return value.
			return null;	
		}
		
		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			try
			{
				progressDialog.dismiss();
				
		    	int cnt1=0;
				
				// The first pass only counts rows to size items. With "all" checked every
				// SoapObject child counts; with "live" checked only rows whose start is at or
				// before now and whose end is at or after now. The loop bound stops one short of
				// the property count, so the final property is never read.
				for(int i=0; i<prakashbi_outage_rpt.this.result.getPropertyCount()-1; i++){
					Object soapchild = prakashbi_outage_rpt.this.result.getProperty(i);        	
					if (soapchild instanceof SoapObject) {
						SoapObject ic = (SoapObject) soapchild;	
						if(rdoall.isChecked()){cnt1++;}
						
						if(rdolive.isChecked()){
							String outstart = ic.getProperty("OUTSTART").toString();
							String outend = ic.getProperty("OUTEND").toString();
							// OUTSTART and OUTEND are read with the year at characters 0-4, the
							// month at 5-7 and the day at 8-10. They are rearranged into
							// dd/MM/yyyy so they match the parse format below once the time is
							// appended.
							outstart = outstart.substring(8, 10) + "/" + outstart.substring(5, 7) + "/" + outstart.substring(0, 4);
							outend = outend.substring(8, 10) + "/" + outend.substring(5, 7) + "/" + outend.substring(0, 4);
						
							DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date todayDate = new Date();
					    
							Date fromDt = null;
							try {
								fromDt = format.parse(outstart + " " + ic.getProperty("OUTSTARTTIME").toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}
				    
							Date toDt = null;
							try {
								toDt = format.parse(outend + " " + ic.getProperty("OUTENDTIME").toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							// Both comparisons use >= 0, so an outage that starts or ends exactly
							// now still counts as live.
							if (todayDate.compareTo(fromDt) >= 0 && toDt.compareTo(todayDate) >= 0){
								cnt1++;
							}
						}
					}
				}		
					    
		    		items = new OutageItem[cnt1];
		    		// slnoitem counts rows added, while slnopm and slnobm count MAINTTYP "PM" and
		    		// "BM". Any other type adds only to the total.
		    		int slnoitem=0,slnobm=0,slnopm=0;	    		
		    		for(int i=0; i<prakashbi_outage_rpt.this.result.getPropertyCount()-1; i++){
					Object soapchild = prakashbi_outage_rpt.this.result.getProperty(i);        	
					if (soapchild instanceof SoapObject) {
						SoapObject ic = (SoapObject) soapchild;		    			
						if(rdoall.isChecked()){
							slnoitem++; 
			    			if(ic.getProperty("MAINTTYP").toString().equals("PM")){slnopm++;}
			    			else if(ic.getProperty("MAINTTYP").toString().equals("BM")){slnobm++;}
			    			
				    		String ostart = ic.getProperty("OUTSTART").toString();
				    		String oend = ic.getProperty("OUTEND").toString();
				    		
				    		String ostart1 = ic.getProperty("OUTSTART").toString();
				    		String oend1 = ic.getProperty("OUTEND").toString();
				    		// Display dates use a two-digit year taken from characters 2-4, giving
				    		// dd/MM/yy.
				    		ostart = ostart.substring(8, 10) + "/" + ostart.substring(5, 7) + "/" + ostart1.substring(2,4);	
				    		oend = oend.substring(8, 10) + "/" + oend.substring(5, 7) + "/" + oend1.substring(2,4);
				    		
				    		// In "all" mode a row is stored at its loop position i and numbered
				    		// i+1.
				    		items[i] = new OutageItem(ic.getProperty("ORT01").toString()+" ("+ic.getProperty("NAME1").toString()+")", ic.getProperty("PLTXT").toString()+" ("+ic.getProperty("MAINTTYP").toString()+")",ostart+"\n"+ic.getProperty("OUTSTARTTIME").toString(),oend+"\n"+ic.getProperty("OUTENDTIME").toString(), Integer.toString(i+1));				    		
						} 
		    
						if(rdolive.isChecked()){						
							String outstart = ic.getProperty("OUTSTART").toString();
							String outend = ic.getProperty("OUTEND").toString();    		
				    		String ostart1 = ic.getProperty("OUTSTART").toString();
				    		String oend1 = ic.getProperty("OUTEND").toString();
				    		outstart = outstart.substring(8, 10) + "/" + outstart.substring(5, 7) + "/" + outstart.substring(0, 4);
							outend = outend.substring(8, 10) + "/" + outend.substring(5, 7) + "/" + outend.substring(0, 4);
							
							ostart1 = ostart1.substring(8, 10) + "/" + ostart1.substring(5, 7) + "/" + ostart1.substring(2,4);	
				    		oend1 = oend1.substring(8, 10) + "/" + oend1.substring(5, 7) + "/" + oend1.substring(2,4);
				    		
				    		DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date todayDate = new Date();
					    
							Date fromDt = null;
							try {
								fromDt = format.parse(outstart + " " + ic.getProperty("OUTSTARTTIME").toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}
				    
							Date toDt = null;
							try {
								toDt = format.parse(outend + " " + ic.getProperty("OUTENDTIME").toString());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							if (todayDate.compareTo(fromDt) >= 0 && toDt.compareTo(todayDate) >= 0){
								
								if(ic.getProperty("MAINTTYP").toString().equals("PM")){slnopm++;}
						    	else if(ic.getProperty("MAINTTYP").toString().equals("BM")){slnobm++;}
						    	
						    	// In "live" mode matches are packed from index 0. The
						    	// post-increment makes the serial number equal the new count, so
						    	// numbering starts at 1.
						    	items[slnoitem++] = new OutageItem(ic.getProperty("ORT01").toString()+" ("+ic.getProperty("NAME1").toString()+")", ic.getProperty("PLTXT").toString()+" ("+ic.getProperty("MAINTTYP").toString()+")",ostart1+"\n"+ic.getProperty("OUTSTARTTIME").toString(),oend1+"\n"+ic.getProperty("OUTENDTIME").toString(), Integer.toString(slnoitem));
						    	
							}							
						}						
					}
		    		}
		    		// Totals are written only when at least one row was added; otherwise they keep
		    		// the blanks set by loadData.
		    		if(slnoitem>0){
					adapter = new ColorReportAdapter(items);
					recyclerView.setAdapter(adapter);		    		
					btn_total1.setText(String.valueOf(slnoitem));
					btn_total2.setText(String.valueOf(slnopm));
					btn_total3.setText(String.valueOf(slnobm));
		    		}				
					else{
				    	Toast.makeText(prakashbi_outage_rpt.this,"No details available ",Toast.LENGTH_SHORT).show();
					}
			}
			catch (Exception e) {
			    // Any exception while building rows dismisses the spinner and shows the same
			    // message as an empty result.
			    progressDialog.dismiss();
			   Toast.makeText(prakashbi_outage_rpt.this,"No details available ",Toast.LENGTH_SHORT).show();
			}			
		}
	}
	 
  public void clk_back(View v) {
	      finish();
  }
  
  public void clk_home(View v) { 
  	Intent i1=new Intent(prakashbi_outage_rpt.this,home.class);
  	i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	// This activity is not finished here; CLEAR_TOP removes it only if home is below it in the
  	// stack.
  	startActivity(i1);
  }
     
  public void refresh(View v) {
  	// Reloads using the current labels and radio selection.
  	loadData();
  }
  
	/**
	 * Opens the picker on today's date, and the choice goes to fromDateListener. The method always
	 * returns null.
	 */
	public Dialog select_dt1(View view) {
	        DatePickerDialog dpd = new DatePickerDialog(prakashbi_outage_rpt.this,
	                        fromDateListener, year, month,day);
	        dpd.show();
	        return null;
	}
   
	/**
	 * Same as select_dt1, but the choice goes to toDateListener and tvdt2.
	 */
	public Dialog select_dt2(View view) {
	       DatePickerDialog dpd = new DatePickerDialog(prakashbi_outage_rpt.this,
	             toDateListener, year, month,day);
	       dpd.show();
	       return null;
	}
}
