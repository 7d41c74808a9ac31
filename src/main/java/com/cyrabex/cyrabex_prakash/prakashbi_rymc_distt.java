package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;
import androidx.appcompat.app.AlertDialog;
import app.ui.ColorReportAdapter;
import app.ui.OutageItem;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_rymc_distt extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public SoapObject mm;
    public RecyclerView recyclerView;
    public ColorReportAdapter adapter;
    public OutageItem[] summaries = new OutageItem[0];
    public Button total1Button;
    public Button total2Button;
    public Button total3Button;
    public Button total4Button;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_rymc_distt);
        total1Button = findViewById(R.id.total1);
        total2Button = findViewById(R.id.total2);
        total3Button = findViewById(R.id.total3);
        total4Button = findViewById(R.id.total4);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Configure the layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Context dialogContext = new ContextThemeWrapper(this, new AlertDialog.Builder(this).getContext().getTheme());
         LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SessionPrefs sp=new SessionPrefs(this);
        String em=sp.getUsername();
        if (em.equals(""))
        {
            Intent in = new Intent(this, home.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            startActivity(in);
            finish();
            return;
        }

        loadData();
    }
    public void clk_back(View v)
    {
        finish();

    }

    public void clk_home(View v)
    {
        Intent in = new Intent(this, home.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        startActivity(in);
    }
    public void refresh(View v)
    {
        loadData();


    }
    public final void loadData() {
        mm=null;

        recyclerView.setAdapter(null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Show progress Dialog
        progressDialog.show();
        progressDialog.setCancelable(false);
       DashboardLoadTask oprtsLoadTask =new  DashboardLoadTask();
        oprtsLoadTask.execute();
    }
    public final class DashboardLoadTask extends AsyncTask{

        @Override
        public Object doInBackground(Object[] objects) {
            String URL = getString(R.string.wsdl_url_Prakash);

            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION =getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            DateFormat postFormater = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date newDate = new Date();
            String cons_string = RequestUtil.newBuilder("Select_RYMC_YJN_DASHBOARD_Disttwise|").append(getString(R.string.seckey_ma))
                    .append("|").append(postFormater.format(newDate).toString()).toString();

            String encrypt="";
            try {
                String key = getString(R.string.encr_decr_android);

                String data = cons_string;

                byte[] dataBytes = data.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] keyBytesFull = key.getBytes("UTF-8");

                System.arraycopy(keyBytesFull, 0, keyBytes, 0,
                        Math.min(keyBytesFull.length, 16));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(dataBytes);

                encrypt= Base64.encodeToString(encryptedBytes, Base64.DEFAULT);

            } catch (Exception ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request,"cons_string",encrypt);

            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                SoapObject m = (SoapObject) bodyIn.getProperty(0);


                SoapObject r = (SoapObject) m.getProperty(1);
                mm = (SoapObject) r.getProperty("DocumentElement");

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;

        }
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                progressDialog.dismiss();
                int k=0;
                summaries = new OutageItem[mm.getPropertyCount()];



                for (int i = 0; i < mm.getPropertyCount(); i++) {

                    Object child = mm.getProperty(i);

                    if (child instanceof SoapObject) {
                        SoapObject verysmart = (SoapObject) child;
                        k++;
                        if(i==1) {
                            total1Button.setText(verysmart.getProperty("NO_MTRRDR_REQ_TOT").toString());
                            total2Button.setText(verysmart.getProperty("NO_MTRRDR_ATPRESENT_TOT").toString());
                            total3Button.setText(verysmart.getProperty("NO_MTRRDR_EXIS_RYM_TOT").toString());
                            total4Button.setText(verysmart.getProperty("NO_MTRRDR_NEW_RYM_TOT").toString());

                        }
                        summaries[i] = new OutageItem(verysmart.getProperty("District").toString(), verysmart.getProperty("NO_MTRRDR_ATPRESENT").toString(), verysmart.getProperty("NO_MTRRDR_EXIS_RYM").toString(),
                                verysmart.getProperty("NO_MTRRDR_NEW_RYM").toString(), Integer.toString(i + 1));

                    }
                }

            if(k>0) {
                // Initialize the adapter
                adapter = new ColorReportAdapter(summaries);

                // Associate the adapter with the RecyclerView
                recyclerView.setAdapter(adapter);
            }
            else
            {
                Toast t = Toast.makeText(prakashbi_rymc_distt.this, "No details available ", Toast.LENGTH_SHORT);
                t.show();
            }
            }
            catch(Exception ex)
            {
                progressDialog.dismiss();
                Toast t = Toast.makeText(prakashbi_rymc_distt.this, "No details available ", Toast.LENGTH_SHORT);
                t.show();

            }
        }
    }


}
