package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class perf_appraisal extends AppCompatActivity {
    //Find all Required Variables
    public SoapObject responseData;
    public ProgressDialog progressDialog;
    public Spinner circleSpinner;
    public TextView titleView,dateRangeView,selectedCircleView,marksView;
    public List<String> intentItems;
    public List<String> selectedParts;
    public String mode = "DC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perf_appraisal);

        //Find all Views relation to xml
        circleSpinner = (Spinner) findViewById(R.id.spdclist);
        titleView = (TextView) findViewById(R.id.tv1);
        dateRangeView = (TextView) findViewById(R.id.tv2);
        selectedCircleView = (TextView) findViewById(R.id.tv3);
        marksView = (TextView) findViewById(R.id.tv4);


        //Get Intent
        intentItems = Arrays.asList(getIntent().getStringExtra("intent_perf_analysis").split("\\|"));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, intentItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        circleSpinner.setAdapter(dataAdapter);

        //listener
        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                responseData = null;
                selectedParts = RequestUtil.split(circleSpinner, "\\~");

                progressDialog = new ProgressDialog(perf_appraisal.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                new ModeLookupTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // Task to fetch Appraisal details.
    public class PerfMarksTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method = getString(R.string.namespace_SY)+"MA_cons_string";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_string");

            String response = "";

            //Getting Current Date

            DateFormat df = new SimpleDateFormat("MM/yyyy");
            Date dateobj = new Date();

            DateFormat Enddf = new SimpleDateFormat("dd/MM/yyyy");
            Date curr_date = new Date();

            //generating encrypted message
            String inputMSG  = "MA_PERF_MARKS_PRAKASH" + "|" + selectedParts.get(1).toString() + "|" + "01/"+df.format(dateobj).toString()+"|" + Enddf.format(curr_date).toString()+"|" + getString(R.string.seckey_ma);
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = inputMSG.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                response = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", response);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ACTION);

            try {

                httpTransport.call(method, soapEnvelope);
                responseData = (SoapObject) soapEnvelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result1) {
            super.onPostExecute(result1);
            try {
                progressDialog.dismiss();
                if (!responseData.getProperty("MA_cons_stringResult").toString().equals("-1")) {
                    marksView.setText(responseData.getProperty("MA_cons_stringResult").toString());
                    if(Integer.parseInt(marksView.getText().toString())>=10)
                        marksView.setTextColor(Color.parseColor("#228B22"));
                    else
                        marksView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    marksView.setText("Not Available");
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                marksView.setText("Not Available");
            }
        }

    }

    // Task to fetch the mode (DC/ZN) of the selected item.
    public class ModeLookupTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method = getString(R.string.namespace_SY)+"MA_cons_string";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_string");

            String response = "";

            //generating encrypted message
            String inputMSG = "MA_DC_ZN" + "|" + selectedParts.get(1).toString() + "|" + getString(R.string.seckey_ma);
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = inputMSG.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                response = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", response);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ACTION);

            try {

                httpTransport.call(method, soapEnvelope);
                responseData = (SoapObject) soapEnvelope.bodyIn;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result1) {
            super.onPostExecute(result1);
            try {
                progressDialog.dismiss();
                if (!responseData.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    mode = responseData.getProperty("MA_cons_stringResult").toString();
                } else {
                    mode = "OT";
                }
                loadAppraisal();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }

    }
    // Task to fetch the technical complaint average.
    public class ZoneScoreTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object... params) {
            String SOAP_ACTION = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String method = getString(R.string.namespace_SY)+"MA_cons_dataset";
            //Set method
            SoapObject soapElement = new SoapObject(namespace, "MA_cons_dataset");

            String response = "";

            //Getting Current Date
            DateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date dateobj = new Date();
            DateFormat Enddf = new SimpleDateFormat("yyyyMM");
            Date curr_date = new Date();
            DateFormat enddate = new SimpleDateFormat("yyyyMMdd");
            Date end_date = new Date();

            //generating encrypted message
            String inputMSG  = "ZBAPI_CRM_TECH_COMPLAINTS_INFO" + "|" + selectedParts.get(1).toString() + "|"
                    + Enddf.format(curr_date).toString()+ "01" + "|"
                    + enddate.format(end_date).toString() + "|" + getString(R.string.seckey_ma) + "|"
                    + df.format(dateobj).toString() + selectedParts.get(1).toString();
            try
            {
                //Encryption method: AES/CBC, the key bytes also serve as IV
                String key = getString(R.string.encr_decr_android);
                byte[] plainBytes = inputMSG.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                response = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            }
            catch (Exception e)
            {
                // Ignore...
            }
            //Creating and assigning SoapEnvelope value
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", response);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = soapElement;
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ACTION);
            try {
                //Calling method of th Webservice
                httpTransport.call(method, soapEnvelope);
                // to get response from webservice
                responseData =(SoapObject)((SoapObject)((SoapObject) ((SoapObject)soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");

            } catch (Exception e) {
                //Generate Error message
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result1) {
            super.onPostExecute(result1);
            try {
                progressDialog.dismiss();
                //reading the average from the first row
                for(int indx =0;indx<responseData.getPropertyCount();indx++) {
                    Object property = responseData.getProperty(indx);
                    if (property instanceof SoapObject) {
                        SoapObject soap = (SoapObject) property;
                            if(indx==0){
                                int s_value = Math.round(Float.parseFloat(soap.getProperty("ORDER_AVRG").toString()));
                                marksView.setText(Integer.toString(s_value));
                                if(s_value>=10)
                                    marksView.setTextColor(Color.parseColor("#228B22"));
                                else
                                    marksView.setTextColor(Color.parseColor("#FF0000"));
                            }
                    }
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                marksView.setText("Not Available");
            }

        }

    }

    public void loadAppraisal() {
        titleView.setText("Technical Complaint");
        selectedCircleView.setText(circleSpinner.getSelectedItem().toString());
        DateFormat df = new SimpleDateFormat("MM/yyyy");
        Date dateobj = new Date();
        String endDate = "";
        DateFormat Enddf = new SimpleDateFormat("dd/MM/yyyy");
        Date curr_date = new Date();
        endDate = Enddf.format(curr_date).toString();

        dateRangeView.setText("01/"+df.format(dateobj)+" to " + endDate);
        if(mode.equals("DC")) {
            responseData = null;
            progressDialog = new ProgressDialog(perf_appraisal.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new PerfMarksTask().execute();
        }else if(mode.equals("ZN")) {
            responseData = null;
            progressDialog = new ProgressDialog(perf_appraisal.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new ZoneScoreTask().execute();
        } else {
            marksView.setText("Not Available");
        }

    }
}
