package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class mediagallery extends AppCompatActivity {
    public static final int DEFAULT_INDEX;
    public ArrayList newsIds = new ArrayList<>();
    public Calendar calendar;
    public TextView dateText;
    public int day;
    public int month;
    public MediaGalleryAdapter newsAdapter;
    public SoapObject newsData;
    public RecyclerView newsList;
    public ScheduledTask[] newsItems = new ScheduledTask[0];
    public ProgressDialog progressDialog;
    public int year;

    // ── Date picker ───────────────────────────────────────────────────────────

    public DatePickerDialog.OnDateSetListener dateSetListener =
            (datePicker, year, month, dayOfMonth) -> {
                month++;
                try {
                    String day   = Integer.toString(dayOfMonth).length() == 1
                            ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth);
                    String mon   = Integer.toString(month).length() == 1
                            ? "0" + Integer.toString(month) : Integer.toString(month);
                    String selected = day + "/" + mon + "/" + year;
                    dateText.setText(selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

    public Dialog select_dt(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        RequestUtil.showDatePicker(calendar, dialog.getDatePicker(), dialog);
        return null;
    }

    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void clk_back(View v) { finish(); }

    public void clk_getnewsdetails(View v) {
        if (dateText.getText().length() > 0) {
            newsData = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new FetchNewsTask().execute();
        } else {
            Toast.makeText(this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();
        }
    }

    public void clk_home(View v) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // ── onCreate ──────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediagallery);
        dateText = findViewById(R.id.tvfdateofnews);
        newsList = findViewById(R.id.recyclerView_mediagallery);
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(new LinearLayoutManager(this));
        calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day   = calendar.get(Calendar.DAY_OF_MONTH);
        int hour   = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        newsData = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(0);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new FetchNewsTask().execute();
    }

    // ── FetchNewsTask ─────────────────────────────────────────────────────────

    public final class FetchNewsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] voidArr) {
            String url         = getString(R.string.wsdl_url_Prakash);
            String nameSpc     = getString(R.string.namespace_Prakash);
            String metod       = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject soapReq = new SoapObject(nameSpc, "MA_cons_datatable");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String datetime   = dateFormat.format(new Date());
            String dateString = dateText.getText().length() > 0 ? dateText.getText().toString() : "";

            String consString = RequestUtil.startPayload("Select_NEWS_dt|", dateString, "|")
                    .append(getString(R.string.seckey_ma)).append("|").append(datetime).toString();

            String encrypted = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = keyString.getBytes("UTF-8");
                // The key is cut or zero-padded to 16 bytes and also serves as the IV
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), 0);
            } catch (Exception ignored) {}

            SoapSerializationEnvelope env = RequestUtil.buildEnvelope(soapReq, "cons_string", encrypted);
            env.dotNet = true;
            env.bodyOut = soapReq;
            HttpTransportSE ht = new HttpTransportSE(url);
            try {
                ht.call(metod, env);
                SoapObject soapRes   = (SoapObject) env.bodyIn;
                SoapObject soapRes11 = (SoapObject) soapRes.getProperty(0);
                SoapObject soapRes1  = (SoapObject) soapRes11.getProperty(1);
                newsData = (SoapObject) soapRes1.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {
                progressDialog.dismiss();
                newsItems = new ScheduledTask[newsData.getPropertyCount()];
                newsIds.clear();
                int count = 0;
                for (int i = 0; i < newsData.getPropertyCount(); i++) {
                    Object objRaw = newsData.getProperty(i);
                    if (objRaw instanceof SoapObject) {
                        count++;
                        SoapObject soapReq3 = (SoapObject) objRaw;
                        ScheduledTask moduleObject = new ScheduledTask(
                                 soapReq3.getProperty("NEWS_DATE").toString(),
                                ((soapReq3.getProperty("NewsPaper").toString() + ", ") +
                                        soapReq3.getProperty("NewsEdition").toString()),
                                soapReq3.getProperty("SCAN_DOC").toString());
                        newsItems[i] = moduleObject;
                        newsIds.add(soapReq3.getProperty("NEWS_ID").toString());
                    }
                }
                if (count > 0) {
                    newsAdapter = new MediaGalleryAdapter(newsItems);
                    newsList.setAdapter(newsAdapter);
                    newsAdapter.listener = new MediaGalleryBridge(mediagallery.this);
                } else {
                    Toast.makeText(mediagallery.this, "No News found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e2) {
                progressDialog.dismiss();
                Toast.makeText(mediagallery.this, "No News found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    static {
        int i = 0;
        DEFAULT_INDEX = i;
    }
}
