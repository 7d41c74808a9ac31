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
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SessionPrefs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class nsc_status_details extends androidx.appcompat.app.AppCompatActivity {

    public TextView tv1 , tv2 ,tv3 ,tv4 , tv5 , tv6 , tv7 ,tv8 , tv9;
    public String cons = "";
    public org.ksoap2.serialization.SoapObject dataSet;
    String msg_encrypted;
    String msg,seckeyma;
    public String nsc_sr_no = "";
    public String fdate="";
    public String tdate="";
    public String cstype = "";
    public String appsrc="";
    public ProgressDialog progressDialog;
    SessionPrefs session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsc_status_details);


        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        tv3 = (TextView)findViewById(R.id.tv3);
        tv4 = (TextView)findViewById(R.id.tv4);

        tv5 = (TextView)findViewById(R.id.tv5);
        tv6 = (TextView)findViewById(R.id.tv6);
        tv7 = (TextView)findViewById(R.id.tv7);
        tv8 = (TextView)findViewById(R.id.tv8);
        tv9 = (TextView)findViewById(R.id.tv9);


        Context themeId = new androidx.appcompat.app.AlertDialog.Builder(this).getContext();
        Context contextThemeWrapper = new ContextThemeWrapper(this, themeId.getTheme());
        LayoutInflater inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        session = new SessionPrefs(nsc_status_details.this);
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(nsc_status_details.this, home.class);
            intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
            startActivity(intent);
            finish();
            return;

        }




        Intent intent0 = getIntent();
        String input = intent0.getStringExtra("CONS_BP");
        List<String> items = Arrays.asList(input.split("\\|"));
        cons = items.get(0).toString();
        fdate = items.get(1).toString();
        tdate = items.get(2).toString();
        cstype= items.get(3).toString();
        appsrc = items.get(4).toString();
        nsc_sr_no = items.get(5).toString();



        dataSet = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        StatusFetchTask statusFetchTask = new StatusFetchTask();
        statusFetchTask.execute();

    }

    public void clk_back(View view) {finish();
    }

    public void clk_home(View view) {

        Intent intent = new Intent(nsc_status_details.this, home.class);
        intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
        startActivity(intent);


    }

    // AES/CBC; the key bytes (cut or zero-padded to 16) also serve as the IV
    private static String encrypt(String message, String key) throws Exception {
        byte[] input = message.getBytes("UTF-8");
        byte[] keyBytes = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return Base64.encodeToString(cipher.doFinal(input), Base64.DEFAULT);
    }

    public final class StatusFetchTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {

            String wsdl_url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String SOAP_ACTION = getString(R.string.namespace_SY)+"MA_cons_dataset";

            org.ksoap2.serialization.SoapObject bodyOut = new org.ksoap2.serialization.SoapObject(namespace, "MA_cons_dataset");

            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date dateobj = new Date();

            String fdate1 = fdate; String tdate1= tdate;
            String fdate2="";
            String tdate2="";


            if (!fdate1.equals("")) {
                fdate2 = fdate1.substring(6, 10) + fdate1.substring(3,5) + fdate1.substring(0,2);
            }

            if (!tdate1.equals("")) {
                tdate2 = tdate1.substring(6, 10) + tdate1.substring(3,5) + tdate1.substring(0,2);
            }

            seckeyma = getString(R.string.seckey_ma);
            String zbapProcess = "ZBAP_NSC_STATUS";

            msg = zbapProcess+"|"+cons+"|"+fdate2+"|"+tdate2+"|"+cstype+"|"+appsrc+"|"+nsc_sr_no+"|"+seckeyma+"|"+df.format(dateobj)+"|"+cons;
            try {
                msg_encrypted = encrypt(msg,getString(R.string.encr_decr_android));
            } catch (Exception e) {
                msg_encrypted ="";
            }

            org.ksoap2.serialization.SoapSerializationEnvelope envelope = util.RequestUtil.buildEnvelope(bodyOut, "cons_string", msg_encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = bodyOut;

            org.ksoap2.transport.HttpTransportSE httpTransport = new org.ksoap2.transport.HttpTransportSE(wsdl_url);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                Object str = envelope.bodyIn;
                org.ksoap2.serialization.SoapObject soapFaultString = (org.ksoap2.serialization.SoapObject) str;
                org.ksoap2.serialization.SoapObject ele = (org.ksoap2.serialization.SoapObject) soapFaultString.getProperty(0);
                org.ksoap2.serialization.SoapObject ele1 = (org.ksoap2.serialization.SoapObject) ele.getProperty(1);
                org.ksoap2.serialization.SoapObject soapresults = (org.ksoap2.serialization.SoapObject) ele1.getProperty("NewDataSet");
                dataSet = soapresults;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Object res) {
            super.onPostExecute(res);

            try {
                int i;
                progressDialog.dismiss();

                for (i = 0; i < dataSet.getPropertyCount() - 1; i++) //process result
                {

                    Object child = dataSet.getProperty(i);

                    if (child instanceof org.ksoap2.serialization.SoapObject) {

                        org.ksoap2.serialization.SoapObject test = (org.ksoap2.serialization.SoapObject) child;

                        if (test.getProperty("GPART").toString().equals(nsc_sr_no)) {

                            tv1.setText(test.getProperty("GPART").toString().trim().replace("anyType{}", ""));
                            tv2.setText(test.getProperty("NAME").toString().trim().replace("anyType{}", ""));
                            tv3.setText(test.getProperty("ADDRESS").toString().trim().replace("anyType{}", ""));
                            tv4.setText(test.getProperty("MOB_NO").toString().trim().replace("anyType{}", ""));

                            tv5.setText(test.getProperty("LOAD").toString().trim().replace("anyType{}", ""));
                            tv6.setText(test.getProperty("CONN_PURPOSE").toString().trim().replace("anyType{}", ""));
                            tv8.setText(test.getProperty("NSC_APPL_SRC").toString().trim().replace("anyType{}", ""));
                            tv9.setText(test.getProperty("PENDING_STAGE").toString().trim().replace("anyType{}", ""));
                            try {

                                String appl_date = test.getProperty("APPLICATION_DATE").toString().trim().replace("anyType{}", "");
                                String appl_date1 = appl_date.substring(8,10)+"/"+appl_date.substring(5,7)+"/"+appl_date.substring(0,4);
                                tv7.setText(appl_date1);
                            } catch (Exception e){

                                tv7.setText("");

                            }

                        }

                    }

                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(nsc_status_details.this, "No details available ", Toast.LENGTH_SHORT).show();

            }
        }

    }

}
